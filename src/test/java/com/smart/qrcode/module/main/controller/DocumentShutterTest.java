/*
 * Checks the Scan tab's document mode, where the shutter or the album leads to the picture editor.
 * The test opens the tab with ScanTab's helpers, switches to document mode by clicking ll_tab4,
 * and plays the camera's part itself: shutter pulls the one-shot preview callback out of the
 * camera shadow and calls it with an NV21 frame built here. The editor's intent is read from the
 * activity's shadow and built with Robolectric, so the bitmap it shows can be measured and
 * sampled.
 */
package com.smart.qrcode.module.main.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.smart.qrcode.module.main.controller.ScanTab.waitUntil;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Looper;
import android.widget.ImageView;

import com.smart.qrcode.module.camera.view.CameraView;
import com.smart.qrcode.module.edit.controller.PictureEditActivity;
import com.smart.qrcode.module.gallery.bean.MediaBean;
import com.smart.qrcode.module.gallery.controller.GalleryActivity;
import com.smart.qrcode.module.main.MainActivity;
import com.smart.qrcode.pro.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

import unnamed.ScanMode;

/** Document mode of the Scan tab: the shutter hands the next preview frame to the picture editor. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DocumentShutterTest {

    @After
    public void backToQrMode() {
        // Clicking ll_tab4 changes the mode held by ScanMode; setting it back to 0 after each test
        // means the next test does not start in document mode.
        ScanMode.setMode(0);
    }

    @Test
    public void shutterFrameOrAlbumPictureOpensEditor() throws Exception {
        ScanTab.backCamera();
        MainActivity activity = ScanTab.open().get();
        CameraView cameraView = activity.findViewById(R.id.camera_view);
        waitUntil(() -> ScanTab.previewing(activity));
        activity.findViewById(R.id.ll_tab4).performClick();
        // The second wait holds the test until the preview runs again after the mode switch.
        waitUntil(() -> ScanTab.previewing(activity));

        // A frame too short to read: no editor, and the preview runs again.
        shutter(activity, cameraView, new byte[16]);
        // Sixteen bytes fall far short of width × height × 3 / 2, so the app has no frame to
        // convert and goes back to previewing instead of starting an activity.
        waitUntil(() -> ScanTab.previewing(activity));
        assertNull(shadowOf(activity).peekNextStartedActivity());

        // The device's part: one NV21 frame, dark on its left half and light on its right.
        Camera.Size size = cameraView.getCameraController().getCamera().getParameters().getPreviewSize();
        // NV21 is a luma plane of width × height bytes followed by interleaved chroma of half that
        // size, hence 3 / 2; a 640×480 preview needs 460800 bytes.
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        for (int i = 0; i < nv21.length; i++) {
            // Bytes past the luma plane are chroma set to the neutral 128. Inside the luma plane,
            // columns left of the middle (i % width below width / 2) get 20 and the rest get 230;
            // at width 640, byte 100 is dark and byte 400 is light.
            nv21[i] = (byte) (i >= size.width * size.height ? 128 : (i % size.width < size.width / 2 ? 20 : 230));
        }
        shutter(activity, cameraView, nv21);

        // The editor may start only after work off the main thread finishes, so waitUntil polls
        // for the intent.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(PictureEditActivity.class.getName(), editor.getComponent().getClassName());
        PictureEditActivity edit = Robolectric.buildActivity(PictureEditActivity.class, editor).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) edit.findViewById(R.id.img_view)).getDrawable()).getBitmap();
        // The editor's bitmap is sized to the camera view on screen, not to the preview frame.
        assertEquals(cameraView.getMeasuredWidth(), shown.getWidth());
        assertEquals(cameraView.getMeasuredHeight(), shown.getHeight());
        // Turned clockwise: the frame's left half is now on top.
        assertTrue(Color.red(shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 4)) < 60);
        // Red is read at a quarter and at three quarters of the height in the middle column. With
        // neutral chroma, red follows luma, so below 60 means the dark 20 and above 180 means the
        // light 230.
        assertTrue(Color.red(shown.getPixel(shown.getWidth() / 2, shown.getHeight() * 3 / 4)) > 180);

        // The album in document mode: the gallery's picked picture opens in the editor too.
        activity.findViewById(R.id.view_album).performClick();
        // The gallery is started for a result, so its intent is taken with the ForResult getter,
        // and the result is fed back against that same intent.
        ShadowActivity.IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(GalleryActivity.class.getName(), gallery.intent.getComponent().getClassName());
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "page.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A blank 300×200 PNG; the size checks below expect a picked file to reach the editor
            // unturned and unscaled.
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MediaBean picked = new MediaBean();
        picked.path = png.getAbsolutePath();
        // Clears the earlier editor intent, so the peek below only sees what the gallery result
        // starts.
        shadowOf(activity).clearNextStartedActivities();
        // The MediaBean goes in under result_media_bean, the key the activity must read; putExtra
        // only compiles for it as a Parcelable or Serializable.
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().putExtra("result_media_bean", picked));
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        edit = Robolectric.buildActivity(PictureEditActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        shown = ((BitmapDrawable) ((ImageView) edit.findViewById(R.id.img_view)).getDrawable()).getBitmap();
        assertEquals(300, shown.getWidth());
        assertEquals(200, shown.getHeight());
    }

    /** Presses the shutter; the one-shot preview callback gets the frame and is cleared. */
    private static void shutter(MainActivity activity, CameraView cameraView, byte[] nv21) {
        activity.findViewById(R.id.view_takephoto).performClick();
        // Idling runs any work the click posted, so the one-shot callback is in place before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Camera camera = cameraView.getCameraController().getCamera();
        // The shadow keeps the callback in a private field named previewCallback, so it is read by
        // reflection.
        Camera.PreviewCallback callback = ReflectionHelpers.getField(shadowOf(camera), "previewCallback");
        // Clearing it before the call behaves like a real one-shot callback: one the app registers
        // again during onPreviewFrame is not wiped afterwards.
        camera.setOneShotPreviewCallback(null);
        callback.onPreviewFrame(nv21, camera);
    }
}
