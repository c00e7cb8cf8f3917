/*
 * Callback that receives the cropped image as a Bitmap once a crop finishes.
 */
package com.smart.qrcode.module.edit.view.cropper;

import android.graphics.Bitmap;

public interface OnCropListener {
    void onCropped(Bitmap bitmap);

}
