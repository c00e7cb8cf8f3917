/*
 * Stand-in for PhotoView 2.x's attacher: takes the zoom switch of its PhotoView. Gesture zooming is
 * not rebuilt, so there is nothing to switch.
 */
package com.smart.qrcode.library.photo;

public class PhotoViewAttacher {
    public void setZoomable(boolean zoomable) {
    }
}
