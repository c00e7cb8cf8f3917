/*
 * Owns one android.hardware.Camera from open to release. open picks the preview size and sets the
 * flash mode and display orientation; the other methods read or change Camera.Parameters in a get,
 * change, set round trip. camera is null before open and after release. The getters and
 * setFlashMode check for that, while setFocusMode, setPreviewDisplay, startPreview, restart and
 * setZoom expect an open camera.
 */
package unnamed;

import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Wrapper over one android.hardware.Camera: opens it with the preview size closest to the screen's
 * aspect, and gives CameraView and ZoomGestureController its preview, focus, flash and zoom.
 */
public class CameraController {

    /**
     * Index into CameraSettings.FlashModes.modeNames, read at open; it must lie within that
     * array's range.
     */
    private final int flashMode;
    private int cameraId;
    private Camera camera;

    /**
     * @param flashMode CameraSettings flash mode id applied when the camera opens
     */
    public CameraController(int flashMode) {
        this.flashMode = flashMode;
    }

    /**
     * Opens the camera for a portrait screen; previewRatio is the screen's width / height.
     * Throws a RuntimeException when the camera can't be opened.
     */
    public void open(int cameraId, float previewRatio) {
        this.cameraId = cameraId;
        camera = Camera.open(cameraId);
        Camera.Parameters parameters = camera.getParameters();
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        // With no size list or a non-positive ratio, the camera's default preview size stays.
        if (sizes != null && previewRatio > 0) {
            Camera.Size best = null;
            for (Camera.Size size : sizes) {
                // Preview sizes are landscape, so height / width is compared with the portrait ratio.
                float diff = Math.abs((float) size.height / size.width - previewRatio);
                float bestDiff = best == null ? Float.MAX_VALUE : Math.abs((float) best.height / best.width - previewRatio);
                // The smallest ratio difference wins and ties go to the wider size. For ratio
                // 0.5625 (1080/1920), 1280x720 and 1920x1080 both differ by 0 and 1920x1080 is
                // kept; 640x480 differs by 0.1875.
                if (diff < bestDiff || (diff == bestDiff && size.width > best.width)) {
                    best = size;
                }
            }
            if (best != null) {
                parameters.setPreviewSize(best.width, best.height);
            }
        }
        List<String> flashModes = parameters.getSupportedFlashModes();
        String flash = CameraSettings.FlashModes.modeNames[flashMode];
        // A flash mode the camera doesn't list is skipped, so setParameters never receives an
        // unsupported value.
        if (flashModes != null && flashModes.contains(flash)) {
            parameters.setFlashMode(flash);
        }
        camera.setParameters(parameters);
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        // The front camera's preview is mirrored, so its sensor angle is counted the other way:
        // 270 becomes 90 and 0 stays 0. The back camera uses its angle as it is.
        camera.setDisplayOrientation(info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? (360 - info.orientation) % 360 : info.orientation);
    }

    public void release() {
        if (camera != null) {
            // Clearing the preview callback first stops frames from arriving during teardown;
            // setting camera to null makes a second release a no-op.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    public List<String> getSupportedFocusModes() {
        return camera == null ? null : camera.getParameters().getSupportedFocusModes();
    }

    public void setFocusMode(String mode) {
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFocusMode(mode);
        camera.setParameters(parameters);
    }

    public void setPreviewDisplay(SurfaceHolder holder) throws IOException {
        camera.setPreviewDisplay(holder);
    }

    public void startPreview() {
        camera.startPreview();
    }

    /**
     * Stops the preview; the camera stays open, and CameraView starts it again with startPreview.
     */
    public void restart() {
        camera.stopPreview();
    }

    /**
     * @param mode one of CameraSettings.FlashModes.modeNames; unsupported modes are ignored
     */
    public void setFlashMode(String mode) {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        List<String> modes = parameters.getSupportedFlashModes();
        if (modes != null && modes.contains(mode)) {
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
        }
    }

    public int getCameraId() {
        return cameraId;
    }

    public Camera getCamera() {
        return camera;
    }

    /**
     * Zoom ratios in hundredths (100 = 1x), one per zoom index; empty when zoom isn't supported.
     */
    public List<Integer> getZoomLevels() {
        // getZoomRatios holds one entry per zoom index, 0 to getMaxLevel; without zoom support an
        // empty list comes back, never null.
        List<Integer> ratios = isZoomSupported() ? camera.getParameters().getZoomRatios() : null;
        return ratios == null ? new ArrayList<Integer>() : ratios;
    }

    public int getMaxLevel() {
        return isZoomSupported() ? camera.getParameters().getMaxZoom() : 0;
    }

    public boolean isZoomSupported() {
        return camera != null && camera.getParameters().isZoomSupported();
    }

    /**
     * level is an index into getZoomLevels, from 0 to getMaxLevel.
     */
    public void setZoom(int level) {
        Camera.Parameters parameters = camera.getParameters();
        parameters.setZoom(level);
        camera.setParameters(parameters);
    }
}
