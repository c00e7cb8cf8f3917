/*
 * Narrows Provider's handle to a Target whose view, possibly null, the handler uses.
 */
package unnamed;

import android.view.View;

/**
 * A Provider that plays its transition on the target's view.
 */
public interface ClickHandler<R> extends Provider<R> {

    interface Target {
        /** May be null. */
        View getView();
    }

    @Override
    boolean handle(R data, Target target);
}
