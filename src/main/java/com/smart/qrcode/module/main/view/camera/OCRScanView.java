/*
 * Scan surface for OCR mode that fills itself with a ScanCropView and passes on that view's crop
 * rectangle. Each constructor path adds the crop view exactly once, since the two-argument one
 * delegates. refresh defers resetting the crop to its default size until a later pass of the UI
 * queue.
 */
package com.smart.qrcode.module.main.view.camera;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.smart.qrcode.module.main.widget.ScanCropView;
import com.smart.qrcode.pro.R;

/**
 * 封装了一层裁剪的View
 */
public class OCRScanView extends BaseScanView implements CropViewProvider {
    private ScanCropView cropView;

    public OCRScanView(@NonNull Context context) {
        super(context);
        initCropView();
    }

    public OCRScanView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OCRScanView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initCropView();
    }

    private void initCropView() {
        // The crop view fills this layout and uses the dp_25 dimension as its padding on all four
        // sides.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        cropView = new ScanCropView(getContext());
        cropView.setPadding(getResources().getDimensionPixelSize(R.dimen.dp_25),
                getResources().getDimensionPixelSize(R.dimen.dp_25),
                getResources().getDimensionPixelSize(R.dimen.dp_25),
                getResources().getDimensionPixelSize(R.dimen.dp_25));
        addView(cropView, layoutParams);
    }

    @Override
    public Rect getCropRect() {
        // Falls back to the whole view's measured bounds only when no crop view exists.
        if (cropView != null) return cropView.getCropRect();
        return getViewRect();
    }

    @Override
    public void refresh() {
        if (cropView != null) {
            // Posting runs the reset later on the crop view's message queue, after work already
            // queued, rather than inside the caller's current call.
            cropView.post(new Runnable() {
                @Override
                public void run() {
                    cropView.setDefaultCropSize();
                }
            });
        }

    }


    @Override
    public View getView() {
        return this;
    }
}
