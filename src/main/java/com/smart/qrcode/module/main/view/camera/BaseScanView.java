/*
 * Base frame layout for the scan overlays that gives subclasses the ViewProvider geometry: a local
 * rectangle built from the measured size, and the view's top-left position on screen.
 */
package com.smart.qrcode.module.main.view.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class BaseScanView extends FrameLayout implements ViewProvider {

    public BaseScanView(@NonNull Context context) {
        super(context);
    }

    public BaseScanView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseScanView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public Rect getViewRect() {
        // The origin is always zero and the size is the measured one, so before the first measure
        // pass this is an empty rectangle.
        return new Rect(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    @Override
    public Point getViewLocation() {
        int[] viewLocation = new int[2];
        // Fills the array with the screen x, then the screen y, of the view's top-left corner.
        this.getLocationOnScreen(viewLocation);
        return new Point(viewLocation[0], viewLocation[1]);
    }
}
