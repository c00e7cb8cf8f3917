/*
 * Implementations override handle to act on the data and its ClickHandler.Target; the others keep
 * the false default.
 */
package unnamed;

/**
 * Plays a transition on the view of a newly shown resource. The default plays none and returns
 * false.
 */
public interface Provider<R> {
    default boolean handle(R data, ClickHandler.Target target) {
        return false;
    }
}
