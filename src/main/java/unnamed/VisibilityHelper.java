/*
 * A fragment forwards its lifecycle calls and its setUserVisibleHint calls here, and it gets
 * decisions back through VisibilityCallback, which its own code implements. onLazyLoadStateChanged
 * fires with true on resume and false on pause, but only while the hint is set; on hint changes it
 * fires only while the fragment is resumed. If the hint becomes true while the parent's hint is
 * false, the helper turns it back to false and marks the fragment as waiting. When the parent's
 * hint later becomes true, the parent walks its child fragments, clears the mark on each waiting
 * child and gives that child the hint again.
 */
package unnamed;

import android.support.v4.app.Fragment;

/**
 * Tells a fragment when it is really shown to the user: resumed, with the visible hint set, and
 * inside a parent fragment that is shown too. A child whose hint arrives while its parent is
 * hidden waits (lazy load) and gets the hint when the parent is shown.
 */
public class VisibilityHelper {

    public interface VisibilityCallback {
        boolean isVisibleState();

        void setLazyLoadEnabled(boolean enable);

        /** Sets the fragment's own visible hint without passing through this helper. */
        void applyUserVisibleHint(boolean isVisibleToUser);

        void onLazyLoadStateChanged(boolean isVisible, boolean fromResumeOrPause);
    }

    private final Fragment fragment;
    private final VisibilityCallback callback;
    private boolean waitingForParent;

    public VisibilityHelper(Fragment fragment, VisibilityCallback callback) {
        this.fragment = fragment;
        this.callback = callback;
    }

    public void onActivityCreated() {
        // A fragment created with the hint already true inside a hidden parent is held back the
        // same way, so it does not load until the parent shows.
        if (fragment.getUserVisibleHint() && !isParentShown()) {
            callback.setLazyLoadEnabled(true);
            callback.applyUserVisibleHint(false);
        }
    }

    public void onResume() {
        if (fragment.getUserVisibleHint()) {
            callback.onLazyLoadStateChanged(true, true);
        }
    }

    public void onPause() {
        if (fragment.getUserVisibleHint()) {
            callback.onLazyLoadStateChanged(false, true);
        }
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser && !isParentShown()) {
            callback.setLazyLoadEnabled(true);
            callback.applyUserVisibleHint(false);
            // Returning here means a waiting fragment gets neither a state change nor a pass over
            // its children.
            return;
        }
        if (fragment.isResumed()) {
            callback.onLazyLoadStateChanged(isVisibleToUser, false);
        }
        // isAdded guards getChildFragmentManager, which throws on a fragment that is not attached.
        if (isVisibleToUser && fragment.isAdded()) {
            for (Fragment child : fragment.getChildFragmentManager().getFragments()) {
                if (child instanceof VisibilityCallback && ((VisibilityCallback) child).isVisibleState()) {
                    ((VisibilityCallback) child).setLazyLoadEnabled(false);
                    // The mark is cleared first, so the child's own setUserVisibleHint sees the
                    // hint as new; if the parent check fails for the child again, the child is
                    // marked again.
                    child.setUserVisibleHint(true);
                }
            }
        }
    }

    private boolean isParentShown() {
        Fragment parent = fragment.getParentFragment();
        return parent == null || parent.getUserVisibleHint();
    }

    public boolean isVisibleState() {
        return waitingForParent;
    }

    public void setLazyLoadEnabled(boolean enable) {
        waitingForParent = enable;
    }
}
