/*
 * Stand-in for the maker's QR scanning library (smart.lib.qrcode.android, not served): the
 * listener that CaptureActivityHandlerFull reports to.
 */
package smart.lib.qrcode.android;

import com.google.zxing.Result;

public interface DecodeResultListener {

    /** Event of onCameraEvent: the decoder wants the next preview frame. */
    int EVENT_NEXT_FRAME = 0;

    /**
     * A code was found; fromCamera is true for a preview frame.
     */
    void onDecodeResult(Result result, boolean fromCamera);

    /**
     * Called when scanning starts and after each frame without a code.
     */
    void onCameraEvent(int event);
}
