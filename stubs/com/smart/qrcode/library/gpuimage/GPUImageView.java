/*
 * Stand-in for GPUImage for Android's GPUImageView (the app's copy under library.gpuimage), with
 * the app's own press-and-hold listener: shows the picture through the filter in an ImageView on
 * the CPU in place of a GL surface.
 */
package com.smart.qrcode.library.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.smart.qrcode.library.gpuimage.filter.GPUImageFilter;

public class GPUImageView extends FrameLayout {

    public interface OnHoldListener {
        void onHold();

        void onRelease();
    }

    private final GPUImage gpuImage = new GPUImage();
    private final ImageView imageView;
    private OnHoldListener holdListener;

    public GPUImageView(Context context) {
        super(context);
        imageView = new ImageView(context);
        addView(imageView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public GPUImage getGPUImage() {
        return gpuImage;
    }

    public void setScaleType(GPUImage.ScaleType scaleType) {
        // The argument is ignored and the picture always fits centred; GPUImageView uses the type
        // given.
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
    }

    public void setFilter(GPUImageFilter filter) {
        gpuImage.setFilter(filter);
        requestRender();
    }

    public void setImage(Bitmap bitmap) {
        gpuImage.setImage(bitmap);
        imageView.setImageBitmap(bitmap);
        requestRender();
    }

    /** Draws again with the filter's current values. */
    public void requestRender() {
        imageView.setColorFilter(gpuImage.getColorFilter());
    }

    public void setHoldListener(OnHoldListener holdListener) {
        this.holdListener = holdListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (holdListener == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                holdListener.onHold();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                holdListener.onRelease();
                break;
        }
        return true;
    }
}
