/*
 * A configuration whose constructor sets the request code to 54.
 */
package unnamed;

public class CameraRequest extends BaseConfig {
    public CameraRequest(){
        requestCode = 54;
    }
}
