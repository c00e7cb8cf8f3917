/*
 * Draws a tap-to-focus indicator: a white dot with a white ring around it at the focus point.
 * While focusing, the ring pulses between full and 80% radius. showFocus, hideFocus and onFocusEnd
 * post their work to the UI thread, so the focus coordinates only change there; -1 for both marks
 * no indicator, which onDraw skips.
 */
package com.smart.qrcode.module.camera.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.snail.utilsdk.DisplayUtils;

import unnamed.FocusIndicator;

public class AutoFocusView extends View implements FocusIndicator, ValueAnimator.AnimatorUpdateListener {

    public static final int OUTER_RADIUS = DisplayUtils.dpToPx(35);
    public static final int DOT_RADIUS = DisplayUtils.dpToPx(5);
    public static final int STROKE_WIDTH = DisplayUtils.dpToPx(2);

    private int focusX = -1;
    private int focusY = -1;

    private int ringRadius = OUTER_RADIUS;
    private int dotRadius = DOT_RADIUS;

    private int strokeWidth = STROKE_WIDTH;

    private Paint ringPaint;

    private Paint dotPaint;

    private ValueAnimator animator;

    public AutoFocusView(Context context) {
        this(context, null);
    }

    public AutoFocusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoFocusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaintAndAnimator();
    }

    private void initPaintAndAnimator() {
        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setColor(Color.WHITE);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(strokeWidth);

        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotPaint.setColor(Color.WHITE);

        // The animator runs from 1.0 to 0.8 and back every 800 ms, endlessly, until cancelled;
        // each frame rescales ringRadius through onAnimationUpdate.
        animator = ValueAnimator.ofFloat(1.f, 0.8f);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setDuration(800);
        animator.addUpdateListener(this);
    }

    /**
     * The update listener is removed after cancelling; startAnimation adds it back, so the view
     * can pulse again after release.
     */
    public void release() {
        cancelAnimation();
        animator.removeAllUpdateListeners();
    }

    private void startAnimation() {
        cancelAnimation();
        animator.addUpdateListener(this);
        animator.start();
    }

    private void cancelAnimation() {
        animator.cancel();
    }


    @Override
    public void showFocus(final int x, final int y) {
        post(new Runnable() {
            @Override
            public void run() {
                focusX = x;
                focusY = y;
                // Only non-negative coordinates start the pulse. The point is stored regardless,
                // and onDraw draws whenever neither coordinate is -1.
                if ((focusX >= 0) && (focusY >= 0)) {
                    startAnimation();
                }
            }
        });
    }

    @Override
    public void hideFocus() {
        post(new Runnable() {
            @Override
            public void run() {
                if ((focusX >= 0) && (focusY >= 0)) {
                    cancelAnimation();
                }
                focusX = -1;
                focusY = -1;
                invalidate();
            }
        });
    }

    @Override
    public void onFocusEnd() {
        post(new Runnable() {
            @Override
            public void run() {
                // Does the same as hideFocus: it stops any pulse, resets the point to -1 and
                // redraws so the indicator disappears.
                if ((focusX >= 0) && (focusY >= 0)) {
                    cancelAnimation();
                }
                focusX = -1;
                focusY = -1;
                invalidate();
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if ((focusX != -1) && (focusY != -1)) {
            canvas.drawCircle(focusX, focusY, dotRadius, dotPaint);
            canvas.drawCircle(focusX, focusY, ringRadius, ringPaint);
        }
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        float val = (float) valueAnimator.getAnimatedValue();
        // Scales the ring by the animated factor: with OUTER_RADIUS at 100 px, a value of 0.8
        // gives 80 px. postInvalidate requests a redraw from any thread.
        ringRadius = (int) (OUTER_RADIUS * val);
        postInvalidate();
    }
}
