/*
 * The owner passes every touch event to handleTouchEvent. GestureDetector recognises a single tap
 * and calls onSingleTapUp, which hands the tap point to FocusManager.
 */
package unnamed;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Turns a single tap on the preview into a focus at that point.
 */
public class TapFocusHandler extends GestureDetector.SimpleOnGestureListener {

    private final GestureDetector detector;
    private final FocusManager focusManager;

    public TapFocusHandler(Context context, FocusManager focusManager) {
        this.focusManager = focusManager;
        // GestureDetector needs a Looper, so this must be constructed on a thread that has one,
        // such as the main thread.
        detector = new GestureDetector(context, this);
    }

    /**
     * @return true when the event ended a tap, which was then used to focus
     */
    public boolean handleTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event);
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        // The tap point is passed in view pixels, with its fractions dropped.
        focusManager.focusAt((int) event.getX(), (int) event.getY());
        // Returning true makes handleTouchEvent report the tap as consumed.
        return true;
    }
}
