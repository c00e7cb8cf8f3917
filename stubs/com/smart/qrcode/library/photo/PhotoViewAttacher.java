package com.smart.qrcode.library.photo;

/**
 * Stand-in for PhotoView 2.x's attacher: keeps the zoom switch of its PhotoView.
 */
public class PhotoViewAttacher {
    private boolean zoomable = true;

    public void setZoomable(boolean zoomable) {
        this.zoomable = zoomable;
    }
}
