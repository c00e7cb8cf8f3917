package com.smart.qrcode.module.edit.view;

import android.graphics.Bitmap;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TmpDebugTest {
    @Test public void t() throws Exception {
        final Object[] r = new Object[1];
        unnamed.ThreadHelper.runOnBackground(new Runnable() { public void run() {
            try {
                r[0] = "started";
                Bitmap b = unnamed.BitmapHelper.yuvToBitmap(new byte[40*30*3/2], 40, 30);
                r[0] = "yuv " + b;
                b = unnamed.BitmapHelper.rotate(b, 90f, false, false);
                r[0] = "rot " + b.getWidth();
                b = unnamed.BitmapHelper.resizeToFit(b, 60, 80);
                r[0] = "done " + b.getWidth();
            } catch (Throwable e) { r[0] = e; }
        }});
        Thread.sleep(3000);
        System.out.println("DEBUG " + r[0]);
        if (r[0] instanceof Throwable) ((Throwable) r[0]).printStackTrace(System.out);
    }
}
