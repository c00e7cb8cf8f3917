/*
 * Reports that no permission request is needed, whatever arguments are passed.
 */
package unnamed;

import android.support.v4.app.FragmentActivity;

public class ActivityPermissionUtil {

    public static boolean needsRequest(int permission, FragmentActivity activity){
        return false;
    }
}
