/*
 * Both fields start at zero until a subclass assigns them.
 */
package unnamed;

/**
 * A config that the subclasses fix by its request code or its value.
 */
public class BaseConfig {
    protected int requestCode;
    protected int value;
}
