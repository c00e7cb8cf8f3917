/*
 * Worker thread that runs an Android Looper hosting a DecodeHandler for barcode decoding. The
 * constructor builds the decode hints once: allowed formats, the UTF-8 character set and a
 * result-point callback. run creates the handler on this thread and then opens a one-shot latch.
 * Because of that latch, getHandler blocks its callers until the thread has started and the
 * handler exists.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.ResultPointCallback;

import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

import smart.lib.qrcode.android.CaptureHost;

/**
 * This thread does all the heavy lifting of decoding the images.
 */
public final class DecodeThread extends Thread {

    private final Hashtable<DecodeHintType, Object> decodeHints;

    private Handler handler;

    private final CountDownLatch handlerReady;

    private final CaptureHost captureConfig;

    public DecodeThread(CaptureHost captureConfig, ResultPointCallback resultPointCallback) {
        this.captureConfig = captureConfig;
        handlerReady = new CountDownLatch(1);
        decodeHints = new Hashtable<DecodeHintType, Object>();
        Vector<BarcodeFormat> allFormats = new Vector<>();
        // One-dimensional formats are added only when the host config enables barcode decoding;
        // Data Matrix and QR are always included.
        if (captureConfig.getConfig().isDecodeBarCode()) {
            allFormats.addAll(DecodeFormats.ONE_D_FORMATS);
        }
        allFormats.addAll(DecodeFormats.DATA_MATRIX_FORMATS);
        allFormats.addAll(DecodeFormats.QR_CODE_FORMATS);
        decodeHints.put(DecodeHintType.POSSIBLE_FORMATS, allFormats);
        decodeHints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        decodeHints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, resultPointCallback);

    }

    public Handler getHandler() {
        try {
            handlerReady.await();
        } catch (InterruptedException ie) {
        }
        return handler;
    }

    @Override
    public void run() {
        Looper.prepare();
        handler = new DecodeHandler(captureConfig, decodeHints);
        // The latch is counted down after the handler is assigned and before loop, which blocks
        // for the thread's life; it also makes the handler visible to the threads waiting in
        // getHandler.
        handlerReady.countDown();
        Looper.loop();
    }

}
