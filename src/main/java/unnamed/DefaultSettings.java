/*
 * Sets the inherited value field to 86 on construction.
 */
package unnamed;

public class DefaultSettings extends BaseConfig {

    public DefaultSettings() {
        value = 86;
    }
}
