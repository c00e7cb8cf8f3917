package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.widget.CompoundButton;

import com.smart.qrcode.module.main.MainActivity;
import com.smart.qrcode.module.main.controller.WebViewActivity;
import com.smart.qrcode.pro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;

/** The Settings tab; how the scanner acts on these settings is tested in QrScanTest. */
@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void grantedWithBackCamera() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
    }

    @Test
    public void switchesSurviveARestartWhereTheScannerReadsThem() {
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        // Defaults: open website off, copy off, beep on, vibrate on; a tap on each row flips it.
        for (int row : new int[]{R.id.auto_web, R.id.copy_clipboard, R.id.beep, R.id.vibrate}) {
            first.get().findViewById(row).performClick();
        }
        first.pause().stop().destroy();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(isChecked(main, R.id.auto_web_switch));
        assertTrue(isChecked(main, R.id.copy_clipboard_switch));
        assertFalse(isChecked(main, R.id.beep_switch));
        assertFalse(isChecked(main, R.id.vibrate_switch));

        main.findViewById(R.id.privacy_policy).performClick();
        Intent policy = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), policy.getComponent().getClassName());
        assertEquals("file:///android_asset/privacy_policy.html", policy.getStringExtra("key_url"));
    }

    private static boolean isChecked(Activity activity, int id) {
        return ((CompoundButton) activity.findViewById(id)).isChecked();
    }
}
