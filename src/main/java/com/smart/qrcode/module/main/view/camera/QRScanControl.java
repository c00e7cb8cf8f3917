/*
 * Contract for the QR overlay: reset the zoom, redraw the scan frame, stop its animation and
 * register the zoom callback.
 */
package com.smart.qrcode.module.main.view.camera;

public interface QRScanControl extends ViewProvider {

    void resetZoom();

    void refreshScanFrame();
    void stopScanAnimation();
    void setCameraQRViewListenter(ZoomCallback listener);
}
