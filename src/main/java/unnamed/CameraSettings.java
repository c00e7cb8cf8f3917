/*
 * Holds camera settings as static, process-wide state: flash mode and camera id live only in
 * memory for the running process, while the preview ratio is read and written through SpUtil under
 * the key default_preview_ratio.
 */
package unnamed;

import android.content.Context;

import com.smart.qrcode.module.AppApplication;

public class CameraSettings {
    /**
     * Read once when the class loads, so whatever getAppContext returns at that moment is used for
     * every later preview-ratio call.
     */
    private static Context appContext = AppApplication.getAppContext();
    private static int flashMode = 0;
    private static int cameraId = 0;
    private static int zoomLevel = 0;
    private static int displayOrientation = 0;
    private static boolean autoFocus = false;

    public static int getFlashMode() {
        return flashMode;
    }

    public static void setFlashMode(int flashMode) {
        CameraSettings.flashMode = flashMode;
    }

    public static float getPreviewRatio() {
        return SpUtil.getFloat(appContext, "default_preview_ratio");
    }

    public static void setPreviewRatio(float ratio) {
        SpUtil.putFloat(appContext, "default_preview_ratio", ratio);
    }

    public static int getCameraId() {
        return cameraId;
    }

    public static void setCameraId(int cameraId) {
        CameraSettings.cameraId = cameraId;
    }

    /**
     * Parallel arrays where each index pairs a mode id with its name, for example index 3 holds id
     * 3 and torch.
     */
    public interface FlashModes {
        int[] modeIds = {0, 1, 2, 3};
        String[] modeNames = { "off", "on", "auto","torch" };
    }
}
