/*
 * Receives preview frames on the decode thread's looper, decodes each one with a MultiFormatReader
 * configured once from the hints, and sends the outcome to the host's handler. MSG_QUIT stops the
 * looper and clears running, so any message still queued is ignored. Every MSG_DECODE that runs
 * gets exactly one reply.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Map;

import smart.lib.qrcode.android.CaptureHost;

/**
 * Runs on DecodeThread: decodes one NV21 preview frame per MSG_DECODE and answers the host's
 * handler with MSG_DECODE_SUCCEEDED (the Result) or MSG_DECODE_FAILED.
 */
final class DecodeHandler extends Handler {

    private final CaptureHost host;
    private final MultiFormatReader reader = new MultiFormatReader();
    private boolean running = true;

    DecodeHandler(CaptureHost host, Map<DecodeHintType, Object> hints) {
        this.host = host;
        reader.setHints(hints);
    }

    @Override
    public void handleMessage(Message message) {
        if (!running) {
            return;
        }
        if (message.what == CaptureHost.MSG_DECODE) {
            // arg1 and arg2 carry the frame's width and height, and obj carries its NV21 bytes.
            decode((byte[]) message.obj, message.arg1, message.arg2);
        } else if (message.what == CaptureHost.MSG_QUIT) {
            running = false;
            Looper.myLooper().quit();
        }
    }

    private void decode(byte[] data, int width, int height) {
        // The sensor's frames are landscape and the screen portrait: turning the luminance plane a
        // quarter clockwise makes a barcode lying across the screen lie along the rows again.
        byte[] rotated = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Source (x, y) goes to row x, column height-1-y: in a 4x2 frame the pixel at (0,
                // 1) lands at index 0 and the one at (0, 0) at index 1.
                rotated[x * height + height - 1 - y] = data[y * width + x];
            }
        }
        Result result = null;
        try {
            // Only the luma bytes were copied; the rotated plane is height wide and width tall,
            // with no crop and no mirroring.
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(
                    new PlanarYUVLuminanceSource(rotated, height, width, 0, 0, height, width, false))));
        } catch (ReaderException e) {
            // no code in this frame
        } finally {
            // reset clears the reader's state after every frame, whether a code was found or not.
            reader.reset();
        }
        Handler target = host.getHandler();
        if (result != null) {
            Message.obtain(target, CaptureHost.MSG_DECODE_SUCCEEDED, result).sendToTarget();
        } else {
            Message.obtain(target, CaptureHost.MSG_DECODE_FAILED).sendToTarget();
        }
    }
}
