/*
 * Stand-in for the maker's QR scanning library (smart.lib.qrcode.android, not served): what the
 * decode thread needs from its owner, the handler that receives its results and the decode options.
 */
package smart.lib.qrcode.android;

import android.os.Handler;

public interface CaptureHost {

    /** To the decode thread: obj = NV21 frame, arg1 = width, arg2 = height. */
    int MSG_DECODE = 1;
    /** To the decode thread: stop its looper. */
    int MSG_QUIT = 2;
    /** From the decode thread: obj = the zxing Result. */
    int MSG_DECODE_SUCCEEDED = 3;
    /** From the decode thread: the frame held no code. */
    int MSG_DECODE_FAILED = 4;

    /** Receives MSG_DECODE_SUCCEEDED and MSG_DECODE_FAILED. */
    Handler getHandler();

    Config getConfig();

    final class Config {
        private final boolean decodeBarCode;

        public Config(boolean decodeBarCode) {
            this.decodeBarCode = decodeBarCode;
        }

        /** Whether one-dimensional barcodes are decoded besides QR and Data Matrix codes. */
        public boolean isDecodeBarCode() {
            return decodeBarCode;
        }
    }
}
