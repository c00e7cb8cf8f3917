/*
 * Turns a preview point into a camera focus area and starts an auto focus, taking the controller
 * and preview size from FocusListener. The indicator is shown at the point first, told onFocusEnd
 * when the focus ends, and hidden when a camera call fails. Nothing happens before
 * setAutoFocusSupported(true) or while there is no open camera.
 */
package unnamed;

import android.graphics.Rect;
import android.hardware.Camera;

import java.util.Collections;

/**
 * Focuses the camera on a point of the preview and shows it on the indicator until the focus ends.
 */
public class FocusManager {

    /** Half the side of the focus area, in the camera's -1000..1000 coordinates. */
    private static final int AREA_HALF = 100;

    private final FocusListener listener;
    private final FocusIndicator indicator;
    private boolean autoFocusSupported;

    public FocusManager(FocusListener listener, FocusIndicator indicator) {
        this.listener = listener;
        this.indicator = indicator;
    }

    public void setAutoFocusSupported(boolean autoFocusSupported) {
        this.autoFocusSupported = autoFocusSupported;
    }

    /**
     * Focuses at (x, y) of the preview; (-1, -1) focuses at its centre.
     */
    public void focusAt(int x, int y) {
        CameraController controller = listener.getCameraController();
        final Camera camera = controller == null ? null : controller.getCamera();
        if (camera == null || !autoFocusSupported) {
            return;
        }
        int width = listener.getPreviewWidth();
        int height = listener.getPreviewHeight();
        // Any negative coordinate means the centre: on a 1080x1920 preview that is (540, 960).
        if (x < 0 || y < 0) {
            x = width / 2;
            y = height / 2;
        }
        indicator.showFocus(x, y);
        try {
            Camera.Parameters parameters = camera.getParameters();
            if (parameters.getMaxNumFocusAreas() > 0 && width > 0 && height > 0) {
                // The sensor is turned a quarter against the portrait preview: its x runs down the
                // screen and its y from right to left.
                int cx = clamp(y * 2000 / height - 1000);
                int cy = clamp((width - x) * 2000 / width - 1000);
                Rect area = new Rect(cx - AREA_HALF, cy - AREA_HALF, cx + AREA_HALF, cy + AREA_HALF);
                // Weight 1000 is the largest Camera.Area weight; areas are set only when the
                // camera takes at least one and the preview size is known.
                parameters.setFocusAreas(Collections.singletonList(new Camera.Area(area, 1000)));
                camera.setParameters(parameters);
            }
            // Cancelling first ends any focus in progress, so the new one starts on the new area.
            camera.cancelAutoFocus();
            camera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                    // Called whether or not the focus succeeded.
                    indicator.onFocusEnd();
                }
            });
        } catch (RuntimeException e) {
            indicator.hideFocus();
        }
    }

    private static int clamp(int value) {
        // Keeps the centre within -900..900, so the 200-wide area stays inside -1000..1000.
        return Math.max(-1000 + AREA_HALF, Math.min(1000 - AREA_HALF, value));
    }

    /**
     * The camera and the preview size, from the view that hosts the preview.
     */
    public interface FocusListener {
        CameraController getCameraController();

        int getPreviewWidth();

        int getPreviewHeight();
    }
}
