/*
 * Repeats auto focus on one camera. The constructor decides from the current focus mode whether
 * cycles are needed and starts the first one. Each onAutoFocus schedules the next focus on the
 * main-looper handler after FOCUS_INTERVAL_MS, and release stops the cycle. The methods are
 * synchronized, so the released checks and the posting and removal of focusTask don't interleave.
 */
package unnamed;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

/**
 * Keeps the camera focused while QR scanning: in auto or macro focus mode it asks for an auto focus
 * again two seconds after each one ends, until release().
 */
public class CameraSession implements Camera.AutoFocusCallback {

    private static final long FOCUS_INTERVAL_MS = 2000L;

    private final Camera camera;
    /**
     * Bound to the main looper, so focusTask always runs on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean useAutoFocus;
    private boolean released;

    private final Runnable focusTask = new Runnable() {
        @Override
        public void run() {
            focus();
        }
    };

    public CameraSession(Camera camera) {
        this.camera = camera;
        try {
            // A null camera yields no mode, so useAutoFocus is false and focus never touches the
            // camera.
            String mode = camera == null ? null : camera.getParameters().getFocusMode();
            useAutoFocus = Camera.Parameters.FOCUS_MODE_AUTO.equals(mode)
                    || Camera.Parameters.FOCUS_MODE_MACRO.equals(mode);
        } catch (RuntimeException e) {
            // the camera was released meanwhile
            useAutoFocus = false;
        }
        focus();
    }

    private synchronized void focus() {
        if (!useAutoFocus || released) {
            return;
        }
        try {
            camera.autoFocus(this);
        } catch (RuntimeException e) {
            // A failed autoFocus call is tried again after the same interval instead of ending the
            // cycle.
            handler.postDelayed(focusTask, FOCUS_INTERVAL_MS);
        }
    }

    @Override
    public synchronized void onAutoFocus(boolean success, Camera camera) {
        if (!released) {
            handler.postDelayed(focusTask, FOCUS_INTERVAL_MS);
        }
    }

    public synchronized void release() {
        released = true;
        handler.removeCallbacks(focusTask);
        if (useAutoFocus) {
            try {
                camera.cancelAutoFocus();
            } catch (RuntimeException e) {
                // the camera was released meanwhile
            }
        }
    }
}
