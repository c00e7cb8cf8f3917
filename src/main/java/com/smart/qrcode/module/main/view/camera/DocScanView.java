/*
 * Transparent scan surface for document mode; beyond BaseScanView it only clears its background
 * and returns itself as the ViewTarget view.
 */
package com.smart.qrcode.module.main.view.camera;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

public class DocScanView extends BaseScanView implements ViewTarget {
    public DocScanView(@NonNull Context context) {
        super(context);
        setTransparentBackground();
    }

    public DocScanView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
        // The three-argument constructor this delegates to has already cleared the background, so
        // this second call repeats it.
        setTransparentBackground();
    }

    public DocScanView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTransparentBackground();
    }

    private void setTransparentBackground() {
        setBackgroundColor(Color.TRANSPARENT);
    }


    @Override
    public View getView() {
        return this;
    }
}
