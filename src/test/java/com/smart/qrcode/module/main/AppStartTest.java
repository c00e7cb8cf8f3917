/*
 * Drives the app from its launcher intent through the splash, the timed hand-off to the main
 * screen, the runtime permission request and the four-tab strip, and also checks the refusal
 * dialog and the two routes back to the Scan tab. Each test builds its activities with
 * Robolectric.buildActivity and advances the paused main looper by hand, so timed posts fire at
 * known points. Started intents are read from the shadow of the activity that fired them and built
 * by hand. findFirst and firstText search a tab's view tree, and screenshot renders the decor view
 * under a fixed screen configuration.
 */
package com.smart.qrcode.module.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.smart.qrcode.module.db.QRCodeDbBean;
import com.smart.qrcode.module.history.bean.HistoryBean;
import com.smart.qrcode.module.history.controller.HistoryRecordFactory;
import com.smart.qrcode.module.history.controller.PictureHistoryActivity;
import com.smart.qrcode.module.main.controller.SplashActivity;
import com.smart.qrcode.module.main.widget.ExpViewPager;
import com.smart.qrcode.module.main.widget.TitleLayout;
import com.smart.qrcode.pro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import unnamed.ScanMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/**
 * The app as Android starts it: the manifest's launcher, the splash, the permission prompt and
 * the four tabs. The walk saves a screenshot of the splash and of each tab to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartTest {

    /**
     * The Robolectric application: its package manager resolves the launcher intent from the
     * manifest, and its shadow holds the permissions that the tests grant.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void backCamera() {
        // Robolectric's camera shadow keeps its list of cameras in static state; this adds one
        // back-facing camera at id 0 before every test, so code that looks up cameras finds one.
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
    }

    @Test
    public void launcherShowsSplashThenFourTabsOnceCameraAndStorageAreAllowed() throws IOException {
        // Resolves the launcher activity the way the system does, from the manifest's
        // MAIN/LAUNCHER filter; the assertion below checks that it names the splash.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() runs create, start, postCreate, resume and visible, so the splash's views are
        // laid out and can be drawn for the screenshot.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.logo_title).getVisibility());
        screenshot(splash, "0_splash");

        // Timed posts fire only as the clock is moved on: nothing has started after 2900 ms and
        // MainActivity has after 100 more, which pins the splash delay to more than 2900 and at
        // most 3000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Until the permission result comes back granted, the main screen has no tab strip.
        assertNull(main.findViewById(R.id.main_title));
        // Reads back what MainActivity asked for, so the grant below covers exactly that set; the
        // results array assumes two entries, camera and storage.
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        // Granting in the shadow matters as well as the callback, because permission checks read
        // the shadow's granted set.
        shadowOf(app).grantPermissions(asked);
        main.onRequestPermissionsResult(0, asked,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        TitleLayout tabs = (TitleLayout) main.findViewById(R.id.main_title);
        ExpViewPager pager = (ExpViewPager) main.findViewById(R.id.main_pager);
        // The labels in tab order, in the default locale; the loop expects the pager index to
        // equal the tab's position.
        String[] labels = {"Scan", "Create", "History", "Settings"};
        assertEquals(4, tabs.getChildCount());
        for (int i = 0; i < 4; i++) {
            View tab = tabs.getChildAt(i);
            tab.performClick();
            // A second of idle lets posted page-change work finish before the pager index is read
            // and the screen is drawn.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(i, pager.getCurrentItem());
            assertEquals(labels[i], firstText(tab));
            // findFirst returns the tab's first ImageView; a null drawable would mean the tab has
            // no icon.
            assertNotNull(((ImageView) findFirst(tab, ImageView.class)).getDrawable());
            // Written as 1_scan, 2_create, 3_history and 4_settings, next to 0_splash.
            screenshot(main, (i + 1) + "_" + labels[i].toLowerCase());
        }
    }

    @Test
    public void refusedPermissionsShowTheDialogAndNoClosesTheApp() {
        // Built without the launcher intent and with nothing granted in the shadow, so both
        // permissions stay refused.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        // Camera comes first in the request, which matches the camera tip the dialog is expected
        // to show.
        assertEquals(Manifest.permission.CAMERA, asked[0]);
        main.onRequestPermissionsResult(0, asked,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});

        // ShadowDialog records the last dialog shown anywhere, so the refusal must have opened it
        // inside the callback.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(main.getString(R.string.tips_of_camera_permission),
                ((TextView) dialog.findViewById(R.id.confirm_message)).getText().toString());
        // "Yes" sends the user to the app's settings page, since the system prompt would not show.
        dialog.findViewById(R.id.confirm_right).performClick();
        // Only the intent's action is checked, not its data.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());

        // Back from settings still without the permissions: the dialog again, then "No".
        controller.pause().stop().restart().start().resume();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.confirm_left).performClick();
        // "No" finishes the activity, and no tab strip was ever built because no grant arrived.
        assertTrue(main.isFinishing());
        assertNull(main.findViewById(R.id.main_title));
    }

    @Test
    public void relaunchAndScanAnotherDocumentReturnToTheScanTab() {
        // Both permissions are granted before setup, so MainActivity builds its tabs at once, with
        // no request round trip.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Starts from mode 0, so the later check for mode 1 shows that the History page set it.
        ScanMode.setMode(0);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        TitleLayout tabs = (TitleLayout) main.findViewById(R.id.main_title);
        ExpViewPager pager = (ExpViewPager) main.findViewById(R.id.main_pager);
        // Index 3 is Settings in the label order of the first test.
        tabs.getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // newIntent hands a fresh MainActivity intent to the running instance, as a relaunch does
        // while it is on top; the pager must be back at index 0, Scan.
        controller.newIntent(new Intent(main, MainActivity.class));
        assertEquals(0, pager.getCurrentItem());

        // A saved document opened from History: "scan another" lands in the Scan tab, document mode.
        tabs.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The record points at a cache path whose file the test never writes.
        QRCodeDbBean document = HistoryRecordFactory.createDocumentRecord(new File(app.getCacheDir(), "page.jpg").getPath(), 0);
        // start only fires an intent from main; Robolectric launches nothing itself, so the intent
        // is taken from main's shadow and built here.
        PictureHistoryActivity.start(main, new HistoryBean(document), 0);
        PictureHistoryActivity page = Robolectric.buildActivity(PictureHistoryActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        page.findViewById(R.id.btn_fun).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
        assertEquals(0, pager.getCurrentItem());
        assertEquals(1, ScanMode.getMode());
    }

    /**
     * Text of the first TextView under the view, or null when there is none.
     */
    private static String firstText(View view) {
        TextView text = (TextView) findFirst(view, TextView.class);
        return text == null ? null : text.getText().toString();
    }

    /**
     * Pre-order, depth-first search: the view itself if it matches, otherwise the first match
     * among its children in index order, and null for a leaf or a group with no match.
     */
    private static View findFirst(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findFirst(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void screenshot(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        // Uses the decor view's laid-out size; a view that was never laid out has width or height
        // 0, and createBitmap throws on that.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Relative to the test run's working directory; mkdirs does nothing when the folder
        // already exists.
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
