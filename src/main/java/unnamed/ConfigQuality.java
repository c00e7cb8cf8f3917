/*
 * BaseConfig subclass whose constructor sets the inherited value field to 131.
 */
package unnamed;

public class ConfigQuality extends BaseConfig {

    public ConfigQuality() {
        value = 131;
    }
}
