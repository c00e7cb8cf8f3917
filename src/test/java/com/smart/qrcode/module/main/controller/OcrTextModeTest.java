/*
 * Checks the Scan tab's text mode. A shutter frame or a picked picture of printed words leads to
 * OcrDialogActivity with the words in its input, a history record with the picture, a raised shot
 * counter and read-aloud through TextToSpeech. A blank picture, a short frame, an unwritable
 * pictures folder or a missing network ends instead in a toast and a running preview. openTextMode
 * fills the activity and cameraView fields that every test and helper shares. shoot draws the
 * text, turns it into an NV21 frame in sensor orientation and passes it to shutter, which calls
 * the preview callback directly.
 */
package com.smart.qrcode.module.main.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.smart.qrcode.module.main.controller.ScanTab.waitUntil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.speech.tts.TextToSpeech;
import android.widget.EditText;

import com.smart.qrcode.module.MediaStoreProvider;
import com.smart.qrcode.module.camera.view.CameraView;
import com.smart.qrcode.module.gallery.bean.MediaBean;
import com.smart.qrcode.module.history.bean.HistoryBean;
import com.smart.qrcode.module.history.controller.HistoryRepository;
import com.smart.qrcode.module.main.MainActivity;
import com.smart.qrcode.module.ocr.controller.OcrDialogActivity;
import com.smart.qrcode.pro.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import unnamed.ScanMode;
import unnamed.SpUtil;

/** Text mode of the Scan tab: a shot of printed words ends in the text sheet and an OCR record. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "xxhdpi")
public class OcrTextModeTest {
    /**
     * Rebuilt by openTextMode before every test; the helpers read the camera through cameraView,
     * so they depend on it.
     */
    private MainActivity activity;
    private CameraView cameraView;

    @Before
    public void openTextMode() throws Exception {
        ScanTab.backCamera();
        MediaStoreProvider.register();
        activity = ScanTab.open().get();
        cameraView = activity.findViewById(R.id.camera_view);
        waitUntil(() -> ScanTab.previewing(activity));
        // ll_tab3 puts the tab in text mode, and the preview is awaited again after the switch.
        activity.findViewById(R.id.ll_tab3).performClick();
        waitUntil(() -> ScanTab.previewing(activity));
    }

    @After
    public void backToQrMode() {
        // Puts ScanMode back to 0, so a later test does not start in the mode this one set.
        ScanMode.setMode(0);
    }

    @Test
    public void shotOfPrintedWordsOpensTheSheetAndKeepsARecord() {
        shoot("HELLO WORLD");
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent sheetIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(OcrDialogActivity.class.getName(), sheetIntent.getComponent().getClassName());
        OcrDialogActivity sheet = Robolectric.buildActivity(OcrDialogActivity.class, sheetIntent).setup().get();
        assertEquals("HELLO WORLD", ((EditText) sheet.findViewById(R.id.ocr_input)).getText().toString());

        // One shot leaves exactly one record of type 9: the recognised text as its content, en as
        // its name, and a path that decodes as an image.
        List<HistoryBean> records = HistoryRepository.getInstance().queryHistory(9);
        assertEquals(1, records.size());
        assertEquals("HELLO WORLD", records.get(0).getContent());
        assertEquals("en", records.get(0).getName());
        assertNotNull(BitmapFactory.decodeFile(records.get(0).getPath()));
        // The counter under sp_key_ocr_take_count goes from 0 to 1 for one shot; the no-network
        // test expects it to stay at 0.
        assertEquals(1, SpUtil.getInt(activity, "sp_key_ocr_take_count"));

        // No speech engine runs here, so Locale.US is marked available and onInit SUCCESS is sent
        // by hand to the last TextToSpeech created, before the voice button is pressed.
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        sheet.findViewById(R.id.img_voice).performClick();
        assertEquals("HELLO WORLD", shadowOf(tts).getLastSpokenText());
    }

    @Test
    public void pickedPictureWithWordsOpensTheSheet() throws Exception {
        File png = new File(activity.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // Drawn upright at 600×300 with text size 600 / 14, about 43 px; a file is read as it
            // is, so unlike shoot there is no quarter turn.
            printed("PICKED TEXT", 600, 300).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        activity.findViewById(R.id.view_album).performClick();
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        MediaBean picked = new MediaBean();
        picked.path = png.getAbsolutePath();
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().putExtra("result_media_bean", picked));
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        OcrDialogActivity sheet = Robolectric.buildActivity(OcrDialogActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("PICKED TEXT", ((EditText) sheet.findViewById(R.id.ocr_input)).getText().toString());
    }

    @Test
    public void shotOfAnEmptyPictureToastsAndThePreviewResumes() {
        // An empty string draws nothing, so the frame is plain white and no text is found.
        shoot("");
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.ocr_identification_failure), ShadowToast.getTextOfLatestToast());
        waitUntil(() -> ScanTab.previewing(activity));
    }

    @Test
    public void unreadableFrameOrUnsavablePictureLeavesThePreviewRunning() throws Exception {
        // Sixteen bytes cannot hold a frame, so nothing is recognised and the preview must simply
        // run again.
        shutter(new byte[16]);
        waitUntil(() -> ScanTab.previewing(activity));

        // The pictures folder can't be made: a file stands where it should be.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        // With a plain file named QRCode in the pictures folder, a folder of that name cannot be
        // made there; the shot then toasts global_tips_fail and keeps no record.
        new File(pictures, "QRCode").createNewFile();
        shoot("HELLO WORLD");
        waitUntil(() -> activity.getString(R.string.global_tips_fail).equals(ShadowToast.getTextOfLatestToast()));
        waitUntil(() -> ScanTab.previewing(activity));
        assertTrue(HistoryRepository.getInstance().queryHistory(9).isEmpty());
    }

    @Test
    public void shutterWithoutNetworkToastsAndCountsNoShot() {
        // With a null active network there is no connection, so the click alone must toast
        // ocr_no_internet; no frame is delivered and no shot is counted.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity.findViewById(R.id.view_takephoto).performClick();
        assertEquals(activity.getString(R.string.ocr_no_internet), ShadowToast.getTextOfLatestToast());
        assertEquals(0, SpUtil.getInt(activity, "sp_key_ocr_take_count"));
    }

    /**
     * Shoots the device's part: one NV21 frame that shows the text upright once turned by 90
     * degrees.
     */
    private void shoot(String text) {
        // Preview sizes are in sensor orientation, so the upright picture is drawn height × width;
        // a 640×480 preview gives a 480×640 picture.
        Camera.Size size = cameraView.getCameraController().getCamera().getParameters().getPreviewSize();
        Bitmap upright = printed(text, size.height, size.width);
        Matrix turn = new Matrix();
        // -90 turns the picture anticlockwise; DocumentShutterTest shows the app turning frames
        // clockwise, which brings the text upright again.
        turn.postRotate(-90);
        // The rotated bitmap swaps width and height, giving size.width × size.height, the
        // preview's own shape.
        Bitmap frame = Bitmap.createBitmap(upright, 0, 0, upright.getWidth(), upright.getHeight(), turn, false);
        int[] pixels = new int[size.width * size.height];
        // With a stride of size.width, pixels holds the turned frame row by row, in the same order
        // as the NV21 luma plane.
        frame.getPixels(pixels, 0, size.width, 0, 0, size.width, size.height);
        byte[] nv21 = new byte[pixels.length * 3 / 2];
        for (int i = 0; i < pixels.length; i++) {
            // The picture is black on white, so its red channel serves as luma: white stays 255
            // and black stays 0.
            nv21[i] = (byte) Color.red(pixels[i]);
        }
        // Neutral chroma, 128, after the luma plane keeps the frame grey.
        Arrays.fill(nv21, pixels.length, nv21.length, (byte) 128);
        shutter(nv21);
    }

    /** Presses the shutter; the one-shot preview callback gets the frame and is cleared. */
    private void shutter(byte[] nv21) {
        activity.findViewById(R.id.view_takephoto).performClick();
        Camera camera = cameraView.getCameraController().getCamera();
        // The callback lives in the shadow's private previewCallback field; it is cleared before
        // the call, as a real one-shot callback would be.
        Camera.PreviewCallback callback = ReflectionHelpers.getField(shadowOf(camera), "previewCallback");
        camera.setOneShotPreviewCallback(null);
        callback.onPreviewFrame(nv21, camera);
    }

    /** A white picture with the text printed across its middle. */
    private static Bitmap printed(String text, int width, int height) {
        Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.CENTER);
        // Text size is 1/14 of the width, about 34 px for a 480-wide picture; drawText's y is the
        // baseline, so the words sit just above the middle.
        paint.setTextSize(width / 14f);
        canvas.drawText(text, width / 2f, height / 2f, paint);
        return picture;
    }
}
