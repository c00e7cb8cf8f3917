/*
 * Stand-in for the maker's QR scanning library (smart.lib.qrcode.android, not served): decodes
 * camera preview frames with zxing on the app's DecodeThread and reports to a DecodeResultListener
 * on the main thread. One frame at a time: the listener is asked for a frame on start and after
 * each frame without a code.
 */
package smart.lib.qrcode.android;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

import unnamed.DecodeThread;

public final class CaptureActivityHandlerFull extends Handler implements CaptureHost, ResultPointCallback {

    private final DecodeResultListener listener;
    private final Config config = new Config(true);
    private DecodeThread decodeThread;

    public CaptureActivityHandlerFull(DecodeResultListener listener) {
        super(Looper.getMainLooper());
        this.listener = listener;
    }

    public void start() {
        if (decodeThread == null) {
            decodeThread = new DecodeThread(this, this);
            decodeThread.start();
        }
        listener.onCameraEvent(DecodeResultListener.EVENT_NEXT_FRAME);
    }

    public void stop() {
        if (decodeThread != null) {
            Message.obtain(decodeThread.getHandler(), MSG_QUIT).sendToTarget();
            decodeThread = null;
        }
        removeMessages(MSG_DECODE_SUCCEEDED);
        removeMessages(MSG_DECODE_FAILED);
    }

    /**
     * Hands an NV21 preview frame to the decode thread.
     */
    public void decode(byte[] data, int width, int height) {
        if (decodeThread != null) {
            decodeThread.getHandler().obtainMessage(MSG_DECODE, width, height, data).sendToTarget();
        }
    }

    @Override
    public void handleMessage(Message msg) {
        if (decodeThread == null) {
            return;
        }
        if (msg.what == MSG_DECODE_SUCCEEDED) {
            listener.onDecodeResult((Result) msg.obj, true);
        } else if (msg.what == MSG_DECODE_FAILED) {
            listener.onCameraEvent(DecodeResultListener.EVENT_NEXT_FRAME);
        }
    }

    @Override
    public Handler getHandler() {
        return this;
    }

    @Override
    public Config getConfig() {
        return config;
    }

    @Override
    public void foundPossibleResultPoint(ResultPoint point) {
        // The scan frame shows no result points.
    }
}
