/*
 * Runs under Robolectric, where starting an activity only records its intent: next() takes the
 * recorded intent, checks which screen it names and builds that screen, so each test walks from
 * screen to screen by hand. Work posted to the main thread runs only when idle() drains the main
 * looper. A code is checked the way a phone would read it: the bitmap in the result screen's
 * img_qr_code is decoded with ZXing's QRCodeReader, and for field checks its text goes through
 * ResultParser. Stored codes are checked through CreateQrRepository, and saved images through the
 * registered MediaStoreProvider.
 */
package com.smart.qrcode.module.create.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.media.ExifInterface;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.client.result.AddressBookParsedResult;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.client.result.WifiParsedResult;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.smart.qrcode.module.MediaStoreProvider;
import com.smart.qrcode.module.db.CreateQrDbBean;
import com.smart.qrcode.module.db.Databases;
import com.smart.qrcode.pro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import unnamed.ThreadHelper;
import unnamed.WifiQrBean;

/**
 * The Create tab driven through its screens: the type grid, the editors, the result screen and
 * its save dialog.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreateFlowTest {

    /**
     * Gives access to the shadow that records started activities, and to the clipboard, Wi-Fi
     * manager and resources the tests use.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs before every test; the row counts below (kind + 1 after each create, none after a
     * refused one) assume that no rows from an earlier test are seen.
     */
    @Before
    public void freshRepositories() throws Exception {
        Databases.forgetRepositories();
    }

    @Test
    public void eachKindTypedIntoItsEditorGivesACodeThatDecodesToItsText() throws Exception {
        // fields[k] and typed[k] pair up by index for grid position k. For the contact, spinner is
        // filled as a text field with the phone; for Wi-Fi, edt_email takes the password. Position
        // 6 has no fields and starts from the clipboard.
        int[][] fields = {{R.id.edt_name}, {R.id.edt_name}, {R.id.edt_name, R.id.spinner, R.id.edt_email},
                {R.id.edt_name}, {R.id.edt_name}, {R.id.edt_ssid, R.id.edt_email}, {}};
        String[][] typed = {{"example.com"}, {"Hello QR"}, {"Ann Lee", "+15550100", "ann@example.com"},
                {"5550100"}, {"ann@example.com"}, {"Home", "secret"}, {}};
        String[] qrTexts = {"http://example.com", "Hello QR", "MECARD:N:Ann Lee;TEL:+15550100;EMAIL:ann@example.com;;",
                "tel:5550100", "mailto:ann@example.com", "WIFI:T:WPA;S:Home;P:secret;;", "Copied note"};
        // The clipboard editor starts from what the clipboard holds.
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("", "Copied note"));

        RecyclerView grid = openCreateTab().findViewById(R.id.rv_qr_type);
        for (int kind = 0; kind < 7; kind++) {
            // findViewHolderForAdapterPosition returns a holder only for a row that has been laid
            // out, which the idle in openCreateTab provides; the same grid serves every round
            // because the tab stays open.
            grid.findViewHolderForAdapterPosition(kind).itemView.performClick();
            CreateQRActivity editor = next(CreateQRActivity.class);
            for (int i = 0; i < fields[kind].length; i++) {
                ((EditText) editor.findViewById(fields[kind][i])).setText(typed[kind][i]);
            }
            pressCreate(editor);
            // A successful create closes the editor and starts the result screen.
            assertTrue(editor.isFinishing());

            assertEquals(qrTexts[kind], decode(shownCode(next(CreateResultActivity.class))));
            // Each kind adds exactly one row: one row after position 0, seven after position 6.
            assertEquals(kind + 1, storedTexts().size());
            assertTrue(storedTexts().contains(qrTexts[kind]));
        }
    }

    @Test
    public void reservedCharactersInWifiAndContactValuesReadBackAsTyped() throws Exception {
        RecyclerView grid = openCreateTab().findViewById(R.id.rv_qr_type);
        grid.findViewHolderForAdapterPosition(5).itemView.performClick();
        CreateQRActivity editor = next(CreateQRActivity.class);
        ((EditText) editor.findViewById(R.id.edt_ssid)).setText("Lumen;Guest");
        ((EditText) editor.findViewById(R.id.edt_email)).setText("tea;cake:42");
        pressCreate(editor);
        WifiParsedResult wifi = (WifiParsedResult) parse(shownCode(next(CreateResultActivity.class)));
        assertEquals("Lumen;Guest", wifi.getSsid());
        assertEquals("tea;cake:42", wifi.getPassword());

        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        editor = next(CreateQRActivity.class);
        ((EditText) editor.findViewById(R.id.edt_name)).setText("Atelier Rossi; Paola");
        ((EditText) editor.findViewById(R.id.spinner)).setText("+15550100");
        pressCreate(editor);
        CreateResultActivity result = next(CreateResultActivity.class);
        assertEquals("Atelier Rossi; Paola", ((AddressBookParsedResult) parse(shownCode(result))).getNames()[0]);
        // The result screen's message ends with the name as typed.
        assertTrue(((TextView) result.findViewById(R.id.tv_result_msg1)).getText().toString().endsWith(": Atelier Rossi; Paola"));
    }

    @Test
    public void emptyRequiredFieldShowsItsHintAndStoresNothing() {
        // Only the name is typed for the contact, so create is refused because the phone is
        // missing.
        RecyclerView grid = openCreateTab().findViewById(R.id.rv_qr_type);
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        CreateQRActivity editor = next(CreateQRActivity.class);
        ((EditText) editor.findViewById(R.id.edt_name)).setText("Ann Lee");

        pressCreate(editor);

        assertEquals("Please enter a phone number", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        // getNextStartedActivity gives null here because no screen was started.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(CreateQrRepository.getInstance().loadAll().isEmpty());
    }

    @Test
    public void everyStyleTappedShowsACodeThatStillDecodes() throws Exception {
        CreateResultActivity.start(app, storedWifi("Home", "secret", "WPA"), true);
        CreateResultActivity result = next(CreateResultActivity.class);
        RecyclerView styles = result.findViewById(R.id.rv_qr_type);
        for (int style = 0; style < 5; style++) {
            styles.findViewHolderForAdapterPosition(style).itemView.performClick();
            idle();
            assertEquals("WIFI:T:WPA;S:Home;P:secret;;", decode(shownCode(result)));
            ViewGroup row = (ViewGroup) styles.findViewHolderForAdapterPosition(style).itemView;
            assertEquals(android.view.View.VISIBLE, row.findViewById(R.id.img_style_cover).getVisibility());
        }
    }

    @Test
    public void saveWritesA1080JpegWithExifAndAMediaStoreRow() throws Exception {
        // Registered first, so the media store insert made by the save lands in this provider.
        MediaStoreProvider store = MediaStoreProvider.register();
        // A plain-text bean of type 1, with result and resultRaw filled the way the editor fills
        // them.
        CreateQrDbBean bean = new CreateQrDbBean(null, 1);
        bean.getTextContent().setContent("Save me");
        bean.setResult(bean.getTextContent().getUri());
        bean.setResultRaw(bean.getTextContent().toJson());
        CreateResultActivity.start(app, bean, true);
        // Built with an ActivityController, unlike next(), so the screen can be paused, stopped
        // and destroyed while the save is still pending.
        ActivityController<CreateResultActivity> page =
                Robolectric.buildActivity(CreateResultActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        CreateResultActivity result = page.get();
        idle();

        // btn_func1 opens the save dialog; the name typed into dialog_input becomes the file name
        // my_code.jpg.
        result.findViewById(R.id.btn_func1).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_input)).setText("my_code");
        // The save waits behind two busy workers while the user taps another style and leaves.
        CountDownLatch busy = new CountDownLatch(1);
        for (int i = 0; i < 2; i++) {
            ThreadHelper.runOnBackground(() -> {
                try {
                    busy.await();
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            });
        }
        // Save is pressed while both workers block; then another style is tapped and the screen is
        // destroyed before the save can run.
        dialog.findViewById(R.id.dialog_btn_right).performClick();
        ((RecyclerView) result.findViewById(R.id.rv_qr_type)).findViewHolderForAdapterPosition(2).itemView.performClick();
        page.pause().stop().destroy();
        // Only now can the queued save run.
        busy.countDown();
        // Polls for at most 250 × 20 ms = 5 s, idling the main looper each round so a toast posted
        // there can appear; the loop stops at the first toast.
        for (int i = 0; i < 250 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(20);
            idle();
        }

        // The file goes into QRCode under the public Pictures folder and is named after the dialog
        // input.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "QRCode/my_code.jpg");
        assertEquals("save to:" + file.getAbsolutePath(), ShadowToast.getTextOfLatestToast());
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap saved;
        try (FileInputStream in = new FileInputStream(file)) {
            saved = BitmapFactory.decodeStream(in, null, options);
        }
        assertEquals("image/jpeg", options.outMimeType);
        assertEquals(1080, saved.getWidth());
        assertEquals(1080, saved.getHeight());
        // The saved image still decodes to the bean's text, so neither the later style tap nor the
        // destroyed screen changed what was written.
        assertEquals("Save me", decode(saved));
        ExifInterface exif = new ExifInterface(file.getAbsolutePath());
        assertEquals("1080", exif.getAttribute(ExifInterface.TAG_IMAGE_WIDTH));
        assertEquals("1080", exif.getAttribute(ExifInterface.TAG_IMAGE_LENGTH));
        // The EXIF DateTime is checked only for its shape, yyyy:MM:dd HH:mm:ss, because the time
        // changes from run to run.
        assertTrue(exif.getAttribute(ExifInterface.TAG_DATETIME).matches("\\d{4}:\\d\\d:\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertEquals(app.getString(R.string.app_name), exif.getAttribute(ExifInterface.TAG_SOFTWARE));
        Cursor rows = store.rows();
        // Exactly one row, so one save makes one insert.
        assertEquals(1, rows.getCount());
        rows.moveToFirst();
        assertEquals(file.getAbsolutePath(), rows.getString(rows.getColumnIndex(MediaStore.Images.ImageColumns.DATA)));
        assertEquals("image/jpeg", rows.getString(rows.getColumnIndex(MediaStore.Images.ImageColumns.MIME_TYPE)));
        assertEquals(1080, rows.getInt(rows.getColumnIndex(MediaStore.MediaColumns.WIDTH)));
    }

    /**
     * J6 on an open network: the editor gets back the stored choice, the row is updated, and the
     * password kept from before stays out of the QR text.
     */
    @Test
    public void editingACodeFromHistoryUpdatesItsRow() throws Exception {
        CreateQrDbBean stored = storedWifi("Cafe", "old", "nopass");
        CreateResultActivity.start(app, stored, false);
        CreateResultActivity history = next(CreateResultActivity.class);

        // img_edit on a result opened from history starts the editor for the stored code.
        history.findViewById(R.id.img_edit).performClick();
        CreateQRActivity editor = next(CreateQRActivity.class);
        EditText ssid = editor.findViewById(R.id.edt_ssid);
        assertEquals("Cafe", ssid.getText().toString());
        ssid.setText("Cafe 2");
        pressCreate(editor);

        // The stored password "old" is not written, because the encryption is nopass.
        assertEquals("WIFI:T:nopass;S:Cafe 2;;", decode(shownCode(next(CreateResultActivity.class))));
        // Reads after Databases.reopen and expects a single row with the same id: the edit updated
        // the stored row instead of adding a new one.
        Databases.reopen();
        List<CreateQrDbBean> rows = CreateQrRepository.getInstance().loadAll();
        assertEquals(1, rows.size());
        assertEquals(stored.getId(), rows.get(0).getId());
        assertEquals("WIFI:T:nopass;S:Cafe 2;;", rows.get(0).getResult());
    }

    @Test
    public void wpaCodeFromHistoryJoinsWithItsPassword() throws Exception {
        CreateResultActivity.start(app, storedWifi("Home", "secret", "WPA"), false);
        CreateResultActivity history = next(CreateResultActivity.class);
        assertEquals("Connect", ((TextView) history.findViewById(R.id.btn_func1)).getText().toString());

        history.findViewById(R.id.btn_func1).performClick();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Waits up to 5 s (250 × 20 ms) for a network to be configured; the main looper is not
        // idled here, so only work done by the click itself or off the main thread can end the
        // wait.
        for (int i = 0; i < 250 && wifi.getConfiguredNetworks().isEmpty(); i++) {
            Thread.sleep(20);
        }

        WifiConfiguration network = wifi.getConfiguredNetworks().get(0);
        // WifiConfiguration keeps the SSID and the pre-shared key in double quotes when they are
        // text.
        assertEquals("\"Home\"", network.SSID);
        assertEquals("\"secret\"", network.preSharedKey);
    }

    private CreateQrDbBean storedWifi(String ssid, String password, String encryption) {
        // Type 5 is the Wi-Fi kind, the same type the repository test gives WifiQrBean.
        // editingACodeFromHistoryUpdatesItsRow compares this bean's id with the stored row's id,
        // so insert is expected to set the id on the bean.
        CreateQrDbBean bean = new CreateQrDbBean(null, 5);
        WifiQrBean network = bean.getWifiContent();
        network.setSsid(ssid);
        network.setPassword(password);
        network.setEncryption(encryption);
        bean.setResult(network.getUri());
        bean.setResultRaw(network.toJson());
        CreateQrRepository.getInstance().insert(bean);
        return bean;
    }

    private FragmentActivity openCreateTab() {
        // A bare FragmentActivity hosts the tab; commitNow attaches the fragment at once, and idle
        // lets the grid lay out its rows.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, CreateTypeFragment.newInstance()).commitNow();
        idle();
        return host;
    }

    /** Opens the screen that was started last, as the system would. */
    private <T extends android.app.Activity> T next(Class<T> screen) {
        // getNextStartedActivity removes the intent it returns, so each call sees the next start;
        // a start of any other screen fails the assert.
        android.content.Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // setup takes the screen through create, start and resume, as the system would.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    private static void pressCreate(CreateQRActivity editor) {
        ((ViewGroup) editor.findViewById(R.id.toolbar_right_content)).getChildAt(0).performClick();
        idle();
    }

    private static Bitmap shownCode(CreateResultActivity result) {
        // Assumes the code is shown as a BitmapDrawable; any other drawable fails the cast.
        return ((BitmapDrawable) ((ImageView) result.findViewById(R.id.img_qr_code)).getDrawable()).getBitmap();
    }

    private static String decode(Bitmap bitmap) throws Exception {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // One ARGB int per pixel, row by row: a 1080 × 1080 code fills 1,166,400 entries.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // QRCodeReader throws when it finds no code, which fails the calling test instead of
        // returning a text.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(width, height, pixels)))).getText();
    }

    private static ParsedResult parse(Bitmap code) throws Exception {
        // ResultParser picks the kind from the text's prefix, such as WIFI: or MECARD:, and
        // returns its fields; raw bytes and points are not needed for that.
        return ResultParser.parseResult(new Result(decode(code), null, null, BarcodeFormat.QR_CODE));
    }

    private static List<String> storedTexts() {
        List<String> texts = new ArrayList<>();
        // Collects the result column of every stored row, in the order loadAll returns them.
        for (CreateQrDbBean row : CreateQrRepository.getInstance().loadAll()) {
            texts.add(row.getResult());
        }
        return texts;
    }

    private static void idle() {
        // Runs what is queued on the main looper now; layout, work posted by clicks, and toasts
        // happen only here.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
