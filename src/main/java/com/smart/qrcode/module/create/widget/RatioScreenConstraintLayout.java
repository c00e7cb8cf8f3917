/*
 * A ConstraintLayout that takes its measured size from fractions of the screen size, read once in
 * the constructor, rather than from the parent's constraints. XML attributes supply a width
 * fraction, a height fraction, a two-sided aspect ratio and a mode. computeFlags turns these into
 * booleans saying which values are usable. onMeasure uses the flags and the mode to choose exact
 * measure specs, and falls back to the parent's specs when a needed value is missing.
 */
package com.smart.qrcode.module.create.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;

import com.smart.qrcode.pro.R;

import unnamed.ScreenUtil;

public class RatioScreenConstraintLayout extends ConstraintLayout {

    private boolean hasWidth;
    private boolean hasHeight;
    private boolean hasBothRatio;

    private boolean hasRatioSize;

    private float widthValue;
    private float heightPercent;

    private float heightRatio;
    private float ratioWidth;

    /**
     * -1 means no mode attribute was given, which selects the last branch of onMeasure.
     */
    private int mode = -1;

    /**
     * Captured once at construction; later changes to the screen size are not picked up by this
     * instance.
     */
    private float screenWidth;
    private float screenHeight;

    /**
     * Reads no attributes, so every flag stays false and mode stays -1; onMeasure then passes the
     * parent's width and height specs through unchanged.
     */
    public RatioScreenConstraintLayout(Context context) {
        super(context);
    }

    public RatioScreenConstraintLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatioScreenConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        screenWidth = ScreenUtil.getScreenWidth(context);
        screenHeight = ScreenUtil.getScreenHeight(context);
        readAttributes(attrs);
    }

    private void readAttributes(AttributeSet attrs) {
        final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.RatioScreenConstraintLayout);
        // -1 marks an absent attribute; computeFlags treats any value that is not positive as
        // absent.
        widthValue = a.getFloat(R.styleable.RatioScreenConstraintLayout_widthValue, -1);
        heightPercent = a.getFloat(R.styleable.RatioScreenConstraintLayout_heightPercent, -1);

        ratioWidth = a.getFloat(R.styleable.RatioScreenConstraintLayout_ratioWidth, -1);
        heightRatio = a.getFloat(R.styleable.RatioScreenConstraintLayout_heightRatio, -1);

        mode = a.getInt(R.styleable.RatioScreenConstraintLayout_mode, -1);

        a.recycle();
        computeFlags();
    }

    private void computeFlags(){
        hasWidth = widthValue > 0;
        hasHeight = heightPercent > 0;

        // A ratio counts only when both of its sides are positive, which also keeps the divisions
        // in modes 3 and 4 from dividing by zero.
        hasBothRatio = hasHeight && ratioWidth > 0 && heightRatio > 0;

        hasRatioSize = hasWidth && ratioWidth > 0 && heightRatio > 0;
    }

    // Sizes are fractions of the screen size; modes 3 and 4 derive the other side from the aspect ratio
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mode == 1) {
            // Mode 1 makes a square with side screenHeight * heightPercent, e.g. 2000 * 0.25 = 500
            // px; without a height fraction both sides use the parent's width spec.
            super.onMeasure(hasHeight ? MeasureSpec.makeMeasureSpec((int)(screenHeight * heightPercent), MeasureSpec.EXACTLY) : widthMeasureSpec,
                    hasHeight ? MeasureSpec.makeMeasureSpec((int)(screenHeight * heightPercent), MeasureSpec.EXACTLY) : widthMeasureSpec);
        } else if (mode == 2) {
            // Mode 2 makes a square with side screenWidth * widthValue; without a width fraction
            // both sides use the parent's height spec.
            super.onMeasure(hasWidth ? MeasureSpec.makeMeasureSpec((int)(screenWidth * widthValue), MeasureSpec.EXACTLY) : heightMeasureSpec,
                    hasWidth ? MeasureSpec.makeMeasureSpec((int)(screenWidth * widthValue), MeasureSpec.EXACTLY) : heightMeasureSpec);
        } else if (mode == 3) {
            // Width is screenHeight * heightPercent and height is that width * heightRatio /
            // ratioWidth; with 2000, 0.2, heightRatio 3 and ratioWidth 4 this gives 400 by 300,
            // with fractions dropped by the int cast.
            super.onMeasure(hasBothRatio ? MeasureSpec.makeMeasureSpec((int)(screenHeight * heightPercent), MeasureSpec.EXACTLY) : widthMeasureSpec,
                    hasBothRatio ? MeasureSpec.makeMeasureSpec((int)(screenHeight * heightPercent * heightRatio / ratioWidth), MeasureSpec.EXACTLY) : heightMeasureSpec);
        } else if (mode == 4) {
            // Height is screenWidth * widthValue and width is that height * ratioWidth /
            // heightRatio; with 1080, 0.5, ratioWidth 4 and heightRatio 3 this gives 720 by 540.
            super.onMeasure(hasRatioSize ? MeasureSpec.makeMeasureSpec((int)(screenWidth * widthValue * ratioWidth / heightRatio), MeasureSpec.EXACTLY) : widthMeasureSpec,
                    hasRatioSize ? MeasureSpec.makeMeasureSpec((int)(screenWidth * widthValue), MeasureSpec.EXACTLY) : heightMeasureSpec);
        } else {
            // With any other mode, the width comes from screenHeight * heightPercent and the
            // height from screenWidth * widthValue, and each side falls back on its own to the
            // parent's spec for that side.
            super.onMeasure(hasHeight ? MeasureSpec.makeMeasureSpec((int)(screenHeight * heightPercent), MeasureSpec.EXACTLY) : widthMeasureSpec,
                    hasWidth ? MeasureSpec.makeMeasureSpec((int)(screenWidth * widthValue), MeasureSpec.EXACTLY) : heightMeasureSpec);
        }
    }
}
