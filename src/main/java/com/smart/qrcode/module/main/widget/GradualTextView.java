/*
 * Draws the text with a horizontal two-colour gradient across the view's measured width. The
 * shader is rebuilt whenever the colours or the size change.
 */
package com.smart.qrcode.module.main.widget;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * Description: 渐变的textview
 */

public class GradualTextView extends AppCompatTextView {
    private int width = 0;
    private LinearGradient gradient;
    private Paint paint;

    private int startColor;
    private int endColor;

    public GradualTextView(Context context) {
        super(context);
    }

    public GradualTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GradualTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Colours set before layout produce a gradient of width 0, which onSizeChanged replaces once
     * the real width is known.
     */
    public void setColors(int startColor, int endColor) {
        this.startColor = startColor;
        this.endColor = endColor;
        updateGradient();
        invalidate();
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateGradient();
    }

    /**
     * With width 200, startColor sits at x 0 and endColor at x 200, and REPEAT restarts the
     * gradient past the right edge. The shader goes on the view's own text paint.
     */
    private void updateGradient() {
        width = getMeasuredWidth();
        gradient = new LinearGradient(0, 0, width, 0, new int[]{startColor, endColor}, null, Shader.TileMode.REPEAT);
        paint = getPaint();
        paint.setShader(gradient);
    }
}
