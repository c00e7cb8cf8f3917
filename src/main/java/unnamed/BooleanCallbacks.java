/*
 * Groups a listener that reports a changed boolean value under an interface extending
 * StatusCallback.
 */
package unnamed;

public interface BooleanCallbacks extends StatusCallback {
    public interface BooleanCallback {
        public void onChanged(boolean value);
    }
}
