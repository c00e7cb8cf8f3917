/*
 * Stand-in for GPUImage for Android's filter base (the app's copy under library.gpuimage): OpenGL
 * does not run here, so a filter is a colour matrix applied on the CPU. The base filter leaves the
 * picture as it is.
 */
package com.smart.qrcode.library.gpuimage.filter;

import android.graphics.ColorMatrix;

public class GPUImageFilter {

    /** The adjustment this filter makes, as an android.graphics colour matrix. */
    public ColorMatrix getColorMatrix() {
        return new ColorMatrix();
    }
}
