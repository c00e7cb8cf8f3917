/*
 * Checks the Scan tab's QR mode end to end: a code from a camera frame or from a picked picture
 * leads to a history record, a result dialog, a beep and a vibration, and the Settings tab's
 * switches change that across a restart. The tests play the camera's part. frameWanted says when
 * the app has a one-shot preview callback waiting, frame draws a ZXing code into an NV21 luma
 * plane, and deliver calls the waiting callback with that frame. openScanTab must run first,
 * because it sets the controller, activity and cameraView fields these helpers read. Time moves
 * only through waitUntil and idle on the main looper.
 */
package com.smart.qrcode.module.main.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.smart.qrcode.module.main.controller.ScanTab.waitUntil;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Looper;
import android.os.Vibrator;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.smart.qrcode.module.camera.view.CameraView;
import com.smart.qrcode.module.gallery.bean.MediaBean;
import com.smart.qrcode.module.history.bean.HistoryBean;
import com.smart.qrcode.module.history.controller.HistoryRepository;
import com.smart.qrcode.module.main.MainActivity;
import com.smart.qrcode.pro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowToneGenerator;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** QR mode of the Scan tab: codes from the camera and from a picked picture end in a record and the result dialog; the Settings tab's switches. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrScanTest {
    /**
     * Set by openScanTab; pickPicture drives the activity's lifecycle through it.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private CameraView cameraView;

    @Before
    public void backCamera() throws Exception {
        ScanTab.backCamera();
    }

    private void openScanTab() {
        controller = ScanTab.open();
        activity = controller.get();
        cameraView = activity.findViewById(R.id.camera_view);
        // Ready means the camera is previewing with a callback set and the loading view is gone,
        // so a delivered frame reaches the decoder.
        waitUntil(() -> frameWanted() && !activity.findViewById(R.id.camera_loading).isShown());
    }

    @Test
    public void cameraCodesAreSavedAndShownThenScanningResumes() {
        openScanTab();
        // A frame with no code decodes to nothing: the app asks for another frame and saves no
        // record of types 0 to 3.
        deliver(frame(null));
        waitUntil(() -> frameWanted());
        assertTrue(HistoryRepository.getInstance().queryHistory(0, 1, 2, 3).isEmpty());

        deliver(frame("https://example.com/scan"));
        Dialog dialog = waitForDialog();
        // The URL is stored with type 3 and source 0, while plain text below gets type 0; the
        // dialog's first action is open for a URL and copy for text.
        assertRecord(3, "https://example.com/scan", 0);
        assertResult(dialog, "https://example.com/scan", R.string.history_action_open);
        assertFalse(ShadowToneGenerator.getPlayedTones().isEmpty());
        // The shadow reports the last vibrate duration, here 200 ms.
        assertEquals(200, shadowOf((Vibrator) activity.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        // The open-website switch is off by default, so nothing is started.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // While the dialog shows, no frame is wanted even after a second; only dismissing it
        // brings the callback back.
        idle(1000);
        assertFalse(frameWanted());

        dialog.dismiss();
        waitUntil(() -> frameWanted());
        deliver(frame("Hello scanner"));
        assertResult(waitForDialog(), "Hello scanner", R.string.history_action_copy);
        assertRecord(0, "Hello scanner", 0);
    }

    @Test
    public void settingsTabSwitchesSurviveARestartAndDriveTheScanner() {
        Context app = RuntimeEnvironment.getApplication();
        // Defaults: open website off, copy off, beep on, vibrate on; a tap on each row flips it.
        ActivityController<MainActivity> settings = Robolectric.buildActivity(MainActivity.class).setup();
        for (int row : new int[]{R.id.auto_web, R.id.copy_clipboard, R.id.beep, R.id.vibrate}) {
            settings.get().findViewById(row).performClick();
        }
        // Destroying this instance before opening a new one shows that the switch states outlive
        // the activity that set them.
        settings.pause().stop().destroy();
        openScanTab();
        assertTrue(isChecked(R.id.auto_web_switch) && isChecked(R.id.copy_clipboard_switch));
        assertFalse(isChecked(R.id.beep_switch) || isChecked(R.id.vibrate_switch));
        deliver(frame("https://example.com/scan"));
        waitForDialog();
        // Open website on: the URL goes to WebViewActivity under key_url. Copy on: the clipboard
        // holds it. Beep and vibrate off: no tone and 0 ms.
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals("https://example.com/scan", browser.getStringExtra("key_url"));
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://example.com/scan", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(ShadowToneGenerator.getPlayedTones().isEmpty());
        assertEquals(0, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

        activity.findViewById(R.id.privacy_policy).performClick();
        Intent policy = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), policy.getComponent().getClassName());
        // The privacy row opens a bundled asset page in the same WebViewActivity.
        assertEquals("file:///android_asset/privacy_policy.html", policy.getStringExtra("key_url"));
    }

    private boolean isChecked(int switchId) {
        return ((CompoundButton) activity.findViewById(switchId)).isChecked();
    }

    @Test
    public void flashlightAndZoomButtonsDriveTheCamera() {
        // The test relies on these settings on camera 0 being seen when the app opens the camera
        // later: torch flash, zoom up to 4 and five zoom ratios.
        Camera probe = Camera.open(0); // the device's capabilities
        Camera.Parameters device = probe.getParameters();
        device.set("flash-mode-values", "off,torch");
        device.set("zoom-supported", "true");
        device.set("max-zoom", "4");
        device.set("zoom-ratios", "100,150,200,250,300");
        probe.release();
        FeatureInfo flash = new FeatureInfo();
        flash.name = PackageManager.FEATURE_CAMERA_FLASH;
        // The package manager now reports a camera flash; the flashlight click below expects torch
        // mode.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addSystemAvailableFeature(flash);
        openScanTab();

        activity.findViewById(R.id.view_flashlight).performClick();
        assertEquals("torch", camera().getParameters().getFlashMode());
        assertTrue(activity.findViewById(R.id.view_flashlight).isSelected());
        // Twenty taps on the zoom-in button go past max-zoom 4, so the zoom must stop at 4; the
        // 500 ms idle lets posted work finish first.
        for (int i = 0; i < 20; i++) {
            activity.findViewById(R.id.seek_bar_right_btn).performClick();
        }
        idle(500);
        assertEquals(4, camera().getParameters().getZoom());
    }

    @Test
    public void pickedPictureWithABarcodeIsDecoded() throws Exception {
        openScanTab();
        pickPicture(barcodePng("4006381333931"));
        assertResult(waitForDialog(), "4006381333931", R.string.history_action_copy);
        // A code from a picked picture is recorded with source 1, unlike the camera's 0, and here
        // with type 1.
        assertRecord(1, "4006381333931", 1);
    }

    @Test
    public void pickedPictureWithoutACodeToastsAndScanningResumes() throws Exception {
        openScanTab();
        pickPicture(barcodePng(null));
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.hint_no_scan), ShadowToast.getTextOfLatestToast());
        waitUntil(() -> frameWanted() && !activity.findViewById(R.id.camera_loading).isShown());
        // No result dialog was ever shown in this test.
        assertNull(ShadowDialog.getLatestDialog());
    }

    private boolean frameWanted() {
        // All three must hold: a camera exists, its shadow reports previewing, and the shadow's
        // private previewCallback field is set.
        return camera() != null && shadowOf(camera()).isPreviewing()
                && ReflectionHelpers.getField(shadowOf(camera()), "previewCallback") != null;
    }

    private Camera camera() {
        // Null until the camera view has a controller, so frameWanted can be polled before the
        // camera opens.
        return cameraView.getCameraController() == null ? null : cameraView.getCameraController().getCamera();
    }

    /** The device's part: a one-shot preview callback gets one frame and is then cleared. */
    private void deliver(byte[] nv21) {
        Camera camera = camera();
        Camera.PreviewCallback callback = ReflectionHelpers.getField(shadowOf(camera), "previewCallback");
        // Cleared before the call, so a callback the app sets again inside onPreviewFrame
        // survives, as with a real one-shot callback.
        camera.setOneShotPreviewCallback(null);
        callback.onPreviewFrame(nv21, camera);
    }

    /** An NV21 preview frame, white, with a QR code of the text in its middle (none for null). */
    private byte[] frame(String text) {
        Camera.Size size = camera().getParameters().getPreviewSize();
        // Luma takes width × height bytes and chroma half as many; a 640×480 preview needs 460800
        // bytes, 307200 of them luma.
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(nv21, (byte) 255);
        // The whole frame starts white (luma 255), then everything after the luma plane is set to
        // neutral chroma, 128.
        Arrays.fill(nv21, size.width * size.height, nv21.length, (byte) 128);
        if (text != null) {
            BitMatrix code = encode(text, BarcodeFormat.QR_CODE, 300, 300);
            // The 300×300 code is centred: for 640×480, left = 170 and top = 90. The preview must
            // be at least 300 on each side for every index to fall inside the luma plane.
            int left = (size.width - 300) / 2, top = (size.height - 300) / 2;
            for (int y = 0; y < 300; y++) {
                for (int x = 0; x < 300; x++) {
                    // Each matrix cell is written at row top + y, column left + x: 0 where the
                    // code is set, 255 elsewhere.
                    nv21[(top + y) * size.width + left + x] = (byte) (code.get(x, y) ? 0 : 255);
                }
            }
        }
        return nv21;
    }

    /** A PNG file with an EAN-13 barcode of the digits (plain white for null). */
    private File barcodePng(String digits) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        if (digits != null) {
            // The matrix is asked for at the bitmap's own 400×200, so cells map one to one onto
            // pixels.
            BitMatrix code = encode(digits, BarcodeFormat.EAN_13, 400, 200);
            for (int y = 0; y < 200; y++) {
                for (int x = 0; x < 400; x++) {
                    if (code.get(x, y)) {
                        bitmap.setPixel(x, y, Color.BLACK);
                    }
                }
            }
        }
        // Always the same file name, so a second call overwrites the first picture.
        File file = new File(activity.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static BitMatrix encode(String text, BarcodeFormat format, int width, int height) {
        try {
            return new MultiFormatWriter().encode(text, format, width, height);
        } catch (WriterException e) {
            // WriterException is checked, so it is rethrown as an AssertionError, which fails the
            // test without every caller declaring it.
            throw new AssertionError(e);
        }
    }

    /** Taps the album button and hands the picture back as the gallery's result, the app going to the background meanwhile. */
    private void pickPicture(File png) {
        activity.findViewById(R.id.view_album).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.smart.qrcode.module.gallery.controller.GalleryActivity", gallery.intent.getComponent().getClassName());
        // The activity is in the background while the gallery runs; the result arrives between
        // restart and resume.
        controller.pause().stop();
        idle(500);
        MediaBean picked = new MediaBean();
        picked.path = png.getAbsolutePath();
        controller.restart();
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().putExtra("result_media_bean", picked));
        controller.resume();
    }

    private Dialog waitForDialog() {
        // ShadowDialog keeps returning the latest dialog after it is dismissed, so isShowing
        // separates a freshly shown result from an old one.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static void assertRecord(int type, String text, int source) {
        // Exactly one record of the type must exist, with the given content and source.
        List<HistoryBean> records = HistoryRepository.getInstance().queryHistory(type);
        assertEquals(1, records.size());
        assertEquals(text, records.get(0).getContent());
        assertEquals(source, (int) records.get(0).getSource());
    }

    private void assertResult(Dialog dialog, String text, int firstAction) {
        assertEquals(text, ((TextView) dialog.findViewById(R.id.tv_result_content)).getText().toString());
        LinearLayout actions = dialog.findViewById(R.id.ll_result_actions);
        // Only the first action button is checked; its text shows what kind of result was
        // recognised.
        assertEquals(activity.getString(firstAction), ((TextView) actions.getChildAt(0)).getText().toString());
    }

    private static void idle(long ms) {
        // Moves the paused main looper's clock on by ms and runs everything due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
