/*
 * BaseConfig subclass whose constructor sets the inherited value field to 88.
 */
package unnamed;

public class ConfigBitrate extends BaseConfig {

    public ConfigBitrate() {
        value = 88;
    }
}
