package unnamed;

import static org.robolectric.Shadows.shadowOf;
import android.graphics.*;
import android.os.Looper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = android.app.Application.class)
public class OcrScratchTest {
    String[] got = new String[3];
    @Test public void run() throws Exception {
        Bitmap b = Bitmap.createBitmap(480, 200, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b); c.drawColor(Color.WHITE);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG); p.setTextSize(34); p.setTextAlign(Paint.Align.CENTER);
        c.drawText("HELLO WORLD", 240, 100, p);
        QrScanner s = new QrScanner(new QrScanner.ScanCallback() {
            public void onResult(String l, String t, Bitmap bm) { got[0]=l; got[1]=t; }
            public void onEmpty() { got[2]="empty"; }
        });
        s.scan(b);
        for (int i=0;i<100 && got[1]==null && got[2]==null;i++){ shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); Thread.sleep(50);} 
        System.out.println("RESULT lang=" + got[0] + " text=[" + got[1] + "] empty=" + got[2]);
        got[2]=null; got[1]=null;
        s.scan(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        for (int i=0;i<100 && got[1]==null && got[2]==null;i++){ shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); Thread.sleep(50);} 
        System.out.println("RESULT2 text=[" + got[1] + "] empty=" + got[2]);
    }
}
