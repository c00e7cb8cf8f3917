/*
 * Wraps a single object, fixed at construction, so that ValueStore can keep it under a key.
 */
package unnamed;

public class ValueHolder {

    /** One value kept in a ValueRegistry. */
    public static class Value {
        private final Object value;

        public Value(Object value) {
            this.value = value;
        }

        public Object get() {
            return value;
        }
    }
}
