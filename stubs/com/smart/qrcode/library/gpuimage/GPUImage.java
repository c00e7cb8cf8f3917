/*
 * Stand-in for GPUImage for Android's GPUImage (the app's copy under library.gpuimage): holds the
 * picture and the filter, and renders the filtered picture on the CPU with android.graphics in
 * place of OpenGL.
 */
package com.smart.qrcode.library.gpuimage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import com.smart.qrcode.library.gpuimage.filter.GPUImageFilter;

public class GPUImage {

    public enum ScaleType { CENTER_INSIDE }

    private Bitmap image;
    private GPUImageFilter filter = new GPUImageFilter();

    /**
     * Package-private here, while GPUImage's setImage and setFilter are public; the view calls
     * both.
     */
    void setImage(Bitmap image) {
        this.image = image;
    }

    void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    ColorMatrixColorFilter getColorFilter() {
        return new ColorMatrixColorFilter(filter.getColorMatrix());
    }

    /** The whole picture at its own size with the current filter applied; null without a picture. */
    public Bitmap getBitmapWithFilterApplied() {
        if (image == null) {
            return null;
        }
        Bitmap result = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(getColorFilter());
        new Canvas(result).drawBitmap(image, 0, 0, paint);
        return result;
    }
}
