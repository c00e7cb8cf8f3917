package com.smart.qrcode.module.edit.view;

import static org.robolectric.Shadows.shadowOf;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TmpDebugTest {
    @Test public void t() throws Exception {
        final Object[] r = new Object[2];
        unnamed.ThreadHelper.runOnBackground(new Runnable() { public void run() {
            try {
                r[0] = "started";
                Bitmap b = unnamed.BitmapHelper.yuvToBitmap(new byte[40*30*3/2], 40, 30);
                r[0] = "yuv " + b;
                unnamed.ThreadHelper.postToUiThread(new Runnable() { public void run() { r[1] = "posted ran"; }});
                r[0] = "posted";
            } catch (Throwable e) { r[0] = e; }
        }});
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            SystemClock.sleep(20);
            System.out.println("DEBUG " + i + " " + r[0] + " " + r[1] + " " + System.currentTimeMillis());
        }
        Thread.sleep(3000);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("DEBUG end " + r[0] + " " + r[1]);
    }
}
