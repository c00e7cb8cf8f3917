/*
 * Builds MainActivity with a back camera and granted permissions, switches to its History tab, and
 * reaches the scan and create pages through HistoryTabsFragment's child fragments. Records are
 * stored through HistoryRepository or CreateQrRepository before the tab opens, or stored and
 * posted on EventBus while it is open. Tapping a row opens a result dialog whose buttons, or the
 * row itself, start the next screen; the test reads that intent from the host's shadow and builds
 * the screen from it. The main looper is idled before every check.
 */
package com.smart.qrcode.module.history.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.smart.qrcode.library.photo.PhotoView;
import com.smart.qrcode.module.create.controller.CreateQrRepository;
import com.smart.qrcode.module.create.controller.CreateResultActivity;
import com.smart.qrcode.module.db.CreateQrDbBean;
import com.smart.qrcode.module.db.Databases;
import com.smart.qrcode.module.db.QRCodeDbBean;
import com.smart.qrcode.module.main.MainActivity;
import com.smart.qrcode.module.main.controller.WebViewActivity;
import com.smart.qrcode.module.main.widget.ExpViewPager;
import com.smart.qrcode.pro.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The History tab as the main screen shows it, driven through its rows, its result dialog and
 * the screens that the rows open.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HistoryTabTest {

    /**
     * Kept in a field so closeTab can destroy it even when a test fails part way.
     */
    private ActivityController<MainActivity> host;
    /**
     * Set by openTab; list and tapRow need it.
     */
    private HistoryTabsFragment tabs;

    @Before
    public void freshRepositories() throws Exception {
        Databases.forgetRepositories();
    }

    @After
    public void closeTab() {
        // Unregisters the pages from the process-wide EventBus.
        if (host != null) {
            // host stays null when a test fails before openTab.
            host.destroy();
        }
    }

    @Test
    public void scannedRecordsShowAtOnceAndAfterRestart() throws Exception {
        openTab();
        RecyclerView list = list(ScanHistoryFragment.class);
        // With no records yet, the list is hidden.
        assertEquals(View.GONE, list.getVisibility());

        // As the scanner saves a decoded website: stored, then posted.
        QRCodeDbBean record = HistoryRecordFactory.createParsedRecord("https://example.com/a", 0);
        HistoryRepository.getInstance().insert(record);
        // The open page updates from this event.
        EventBus.getDefault().post(record);
        idle();
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals("https://example.com/a", rowText(list, 0, R.id.tv_msg));
        assertEquals("Website", rowText(list, 0, R.id.tv_type));

        // The old pages are destroyed before the database closes, and the new tab opens only after
        // reopen, so it reads the reopened file.
        host.destroy();
        Databases.reopen();
        openTab();
        list = list(ScanHistoryFragment.class);
        // Exactly one row: the stored record and nothing left over from the event.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("https://example.com/a", rowText(list, 0, R.id.tv_msg));
    }

    @Test
    public void websiteRecordOpensItsPageInTheAppBrowser() {
        // Inserted before openTab, so the list is filled when the page is created.
        HistoryRepository.getInstance().insert(HistoryRecordFactory.createParsedRecord("https://example.com/page", 0));
        openTab();

        press(tapRow(0), "Open");

        Intent intent = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        // Building the browser from the intent makes it load the address, which the WebView shadow
        // records.
        WebViewActivity browser = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView webView = browser.findViewById(R.id.wv);
        assertEquals("https://example.com/page", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void copyPutsTheTextOnTheClipboard() {
        // The spaces around the text are trimmed from what reaches the clipboard.
        HistoryRepository.getInstance().insert(HistoryRecordFactory.createDefaultRecord("  plain words ", 1));
        openTab();

        press(tapRow(0), "Copy");

        ClipboardManager clipboard = (ClipboardManager) host.get().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("plain words", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void documentRecordOpensItsPicture() throws Exception {
        // A 40 by 30 red page written as a PNG to the cache folder.
        Bitmap page = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        page.eraseColor(Color.RED);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "scan_1.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            page.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        HistoryRepository.getInstance().insert(HistoryRecordFactory.createDocumentRecord(file.getAbsolutePath(), 0));
        openTab();
        // The row shows the file name, not its full path.
        assertEquals("scan_1.png", rowText(list(ScanHistoryFragment.class), 0, R.id.tv_msg));

        // A document row starts the viewer itself, with no dialog.
        tapRow(0);

        Intent intent = shadowOf(host.get()).getNextStartedActivity();
        PictureHistoryActivity viewer = Robolectric.buildActivity(PictureHistoryActivity.class, intent).setup().get();
        assertEquals("Document", ((TextView) viewer.findViewById(R.id.tv_history_title)).getText().toString());
        PhotoView photo = viewer.findViewById(R.id.img_view);
        assertEquals(View.VISIBLE, photo.getVisibility());
        Bitmap shown = ((BitmapDrawable) photo.getDrawable()).getBitmap();
        assertEquals(40, shown.getWidth());
        assertEquals(Color.RED, shown.getPixel(20, 15));
        // The no-document placeholder is hidden once the picture loads.
        assertEquals(View.GONE, viewer.findViewById(R.id.tv_no_document).getVisibility());
    }

    @Test
    public void createdCodeOpensItsResultScreen() {
        // Stored before the tab opens; the bean handed to the result screen must carry an id,
        // checked at the end.
        CreateQrRepository.getInstance().insert(new CreateQrDbBean(null, 1, "made text", null, 1_700_000_000_000L));
        openTab();
        // The user picks the "Create" sub-tab.
        ViewGroup titles = tabs.getView().findViewById(R.id.title_history);
        // Child 1 of the title bar is the Create sub-tab.
        titles.getChildAt(1).performClick();
        idle();
        assertEquals(1, ((ExpViewPager) tabs.getView().findViewById(R.id.vp_history)).getCurrentItem());
        RecyclerView list = list(HistoryCreateFragment.class);
        assertEquals("made text", rowText(list, 0, R.id.tv_msg));

        list.findViewHolderForAdapterPosition(0).itemView.performClick();

        Intent intent = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(CreateResultActivity.class.getName(), intent.getComponent().getClassName());
        // Lets the extras find CreateQrDbBean's class when they are unparcelled.
        intent.setExtrasClassLoader(CreateQrDbBean.class.getClassLoader());
        CreateQrDbBean shown = intent.getParcelableExtra("intent_qr_type");
        assertEquals("made text", shown.getResult());
        assertNotNull(shown.getId());
    }

    /** Opens the app's main screen (camera and storage allowed) and taps its History tab. */
    private void openTab() {
        // A back camera at index 0, for the main screen's scanner.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        host = Robolectric.buildActivity(MainActivity.class).setup();
        ((ViewGroup) host.get().findViewById(R.id.main_title)).getChildAt(2).performClick();
        // One simulated second lets the pager switch and its fragments attach.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (Fragment fragment : host.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HistoryTabsFragment) {
                tabs = (HistoryTabsFragment) fragment;
            }
        }
        assertEquals(2, ((ExpViewPager) host.get().findViewById(R.id.main_pager)).getCurrentItem());
    }

    private RecyclerView list(Class<? extends Fragment> page) {
        for (Fragment fragment : tabs.getChildFragmentManager().getFragments()) {
            if (page.isInstance(fragment)) {
                // Both pages use rv_history for their list.
                return fragment.getView().findViewById(R.id.rv_history);
            }
        }
        // Fails if the page has not been attached as a child fragment yet.
        throw new AssertionError(page.getSimpleName() + " is not in the tab");
    }

    private Dialog tapRow(int position) {
        // The row must already be laid out; otherwise there is no view holder for the position.
        list(ScanHistoryFragment.class).findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
        // The latest dialog shown, which is the result dialog the tap opened.
        return ShadowDialog.getLatestDialog();
    }

    private static void press(Dialog dialog, String label) {
        ViewGroup actions = dialog.findViewById(R.id.ll_result_actions);
        for (int i = 0; i < actions.getChildCount(); i++) {
            // Every child of ll_result_actions is taken to be a Button.
            Button button = (Button) actions.getChildAt(i);
            if (label.equals(button.getText().toString())) {
                button.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no button " + label);
    }

    private static String rowText(RecyclerView list, int position, int id) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void idle() {
        // Runs only the tasks due now, unlike idleFor, which also moves the clock on.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
