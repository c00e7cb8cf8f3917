/*
 * Helpers for tests that drive MainActivity's Scan tab under Robolectric. backCamera registers a
 * shadow camera and grants permissions before any activity exists, so call it before open. open
 * builds the activity and invokes the preview surface's callbacks itself, since the fake holder
 * never calls them on its own. previewing and waitUntil then poll the activity that open returned,
 * pumping the main looper while the app's background threads run.
 */
package com.smart.qrcode.module.main.controller;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.smart.qrcode.module.camera.view.CameraView;
import com.smart.qrcode.module.db.Databases;
import com.smart.qrcode.module.main.MainActivity;
import com.smart.qrcode.pro.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import unnamed.ScanMode;

/** The Scan tab as MainActivity hosts it; the device's part is a back camera and its preview surface. */
final class ScanTab {

    /** A back camera turned 90 degrees, camera and storage allowed, a fresh process in QR mode. */
    static void backCamera() throws Exception {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        // Registering the info under id 0 is what makes Camera.getNumberOfCameras report one
        // camera under Robolectric.
        ShadowCamera.addCameraInfo(0, info);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Both calls reset static state that would otherwise carry over from an earlier test in
        // the same process.
        ScanMode.setMode(0);
        Databases.forgetRepositories();
    }

    /** Starts the main screen and brings up the preview surface, as the device does. */
    static ActivityController<MainActivity> open() {
        // setup() takes the activity through create, start, postCreate and resume, and makes it
        // visible, so the views and their surface callbacks exist.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowSurfaceView.FakeSurfaceHolder holder =
                shadowOf((SurfaceView) controller.get().findViewById(R.id.surface_view)).getFakeSurfaceHolder();
        // Callbacks added during setup run only when something calls them, so each is given the
        // fake holder directly.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        return controller;
    }

    /** The camera previews and the loading overlay is gone. */
    static boolean previewing(MainActivity activity) {
        CameraView cameraView = activity.findViewById(R.id.camera_view);
        // Each null check guards the call after it; isShown is false when the overlay or any of
        // its ancestors is not visible.
        return cameraView.getCameraController() != null && cameraView.getCameraController().getCamera() != null
                && shadowOf(cameraView.getCameraController().getCamera()).isPreviewing()
                && !activity.findViewById(R.id.camera_loading).isShown();
    }

    /** Runs the main looper, and lets the app's worker threads run, until done holds. */
    static void waitUntil(BooleanSupplier done) {
        // 600 rounds of 50 ms looper time plus 20 ms real sleep allow about 30 s of looper time
        // and 12 s of real time before the final assertion fails.
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                // The real sleep gives worker threads time to progress, which idling the looper
                // alone does not.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Checked again so that a timeout fails the test instead of returning quietly.
        assertTrue(done.getAsBoolean());
    }
}
