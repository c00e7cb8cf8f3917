/*
 * Draws a centered, resizable crop frame for a scan screen. The frame has four L-shaped corner
 * handles, a thin border, a resize icon at the bottom-right and a shaded mask outside it, plus a
 * hint above it when there is room. All geometry comes from cropWidth and cropHeight around the
 * view center: updateCorners turns that size into corner anchors, bar rectangles and touch
 * squares, and onDraw reads only those. Size changes come from corner drags in onTouchEvent or
 * from animateCropSize, and both go through clampAndSetSize, which keeps the size between the
 * minimum and the padded view size. Callers read the result with getCropRect.
 */
package com.smart.qrcode.module.main.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.smart.qrcode.pro.R;
import com.snail.utilsdk.DisplayUtils;

import unnamed.ScreenUtil;

/**
 * 扫描截取的边框View
 */

public class ScanCropView extends View {

    /**
     * Helper view laid out to the crop rectangle whenever corners move; onDraw draws it first,
     * under the mask.
     */
    private View overlayView;

    /**
     * View center in pixels, set in onSizeChanged; the frame is always centered on it, so before
     * the first size change the frame is centered on the origin.
     */
    private int centerX;
    private int centerY;
    private int iconSize;
    private int minWidth;
    /**
     * Largest allowed crop width, the view width minus horizontal padding, set in onSizeChanged.
     */
    private int maxWidth;

    private int minHeight;
    private int maxHeight;
    private int strokeWidth;

    private int halfStroke;
    private int cornerLength;
    private int cornerRadius;
    private int touchSize;

    /**
     * Vertical shift applied to drawing, to touch hit tests and to getCropRect alike, so all three
     * agree on where the frame is.
     */
    private int topOffset;
    /**
     * Top of the hint text area; init replaces this starting value with a dp-based one.
     */
    private int textTopOffset=90;

    /**
     * Current crop frame size in pixels; updateCorners derives every corner position from these
     * two.
     */
    private int cropWidth;
    private int cropHeight;

    private Rect scratchRect;

    private CornerHandle topLeftCorner;
    private CornerHandle topRightCorner;
    private CornerHandle bottomLeftCorner;
    private CornerHandle bottomRightCorner;
    /**
     * Corner grabbed at touch down, or null when no drag is in progress; it is cleared on up and
     * on cancel.
     */
    private CornerHandle activeCorner;
    private Paint borderPaint;
    private Paint textPaint;
    private Rect topShadowRect;
    private Rect bottomShadowRect;
    private Rect leftShadowRect;
    private Rect rightShadowRect;

    /**
     * Touch-down point and the crop size at that moment; each move is measured against these, so
     * rounding does not build up between events.
     */
    private float touchDownX;
    private float touchDownY;

    private int startCropWidth;
    private int startCropHeight;

    private ValueAnimator resizeAnimator;

    private Rect iconRect;
    private Rect borderRect;

    private Paint fillPaint;
    private Paint cornerPaint;
    private Paint shadowPaint;
    private Paint clearPaint;

    private Bitmap moveIconBitmap;

    public ScanCropView(Context context) {
        super(context);
        init();
    }

    public ScanCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScanCropView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ScanCropView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Sets up paints and dp-based sizes. onMeasure later recomputes corner length and stroke from
     * the measured width, and onSizeChanged clamps the starting 291 by 113 dp frame once the
     * maximum is known.
     */
    private void init() {
        textTopOffset = ScreenUtil.dpToPx(getContext(),37);
        moveIconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_scan_ocr_move);

        cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        cornerPaint.setColor(Color.WHITE);
        cornerPaint.setStrokeWidth(DisplayUtils.dp2px(1f));
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(DisplayUtils.dp2px(1f));
        borderPaint.setStyle(Paint.Style.STROKE);

        shadowPaint = new Paint();
        shadowPaint.setColor(getResources().getColor(R.color.scan_view_shadow_normal));
        DisplayUtils.init(getContext());
        iconSize = DisplayUtils.dp2px(12);
        minWidth = DisplayUtils.dp2px(100);
        minHeight = DisplayUtils.dp2px(50);
        strokeWidth = DisplayUtils.dp2px(4);
        halfStroke = strokeWidth / 2;
        cornerLength = DisplayUtils.dp2px(21);
        cornerRadius = DisplayUtils.dp2px(0);
        touchSize = DisplayUtils.dp2px(40);
        topOffset = DisplayUtils.dp2px(0);

        overlayView = new View(getContext());
        topLeftCorner = new CornerHandle(CornerType.TOP_LEFT);
        topRightCorner = new CornerHandle(CornerType.TOP_RIGHT);
        bottomLeftCorner = new CornerHandle(CornerType.BOTTOM_LEFT);
        bottomRightCorner = new CornerHandle(CornerType.BOTTOM_RIGHT);

        cropWidth = DisplayUtils.dp2px(291);
        cropHeight = DisplayUtils.dp2px(113);

        scratchRect = new Rect();

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStrokeWidth(getResources().getDimensionPixelOffset(R.dimen.dp_8));
        textPaint.setTextSize(getResources().getDimensionPixelOffset(R.dimen.sp_12));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.WHITE);

        clearPaint = new Paint();
        clearPaint.setColor(0xffffcc44);
        clearPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        // Builds the corner rectangles right away, so onDraw and onTouchEvent find non-null
        // rectangles even before layout.
        updateCorners();
        invalidate();
    }

    /**
     * Caps each side at the padded view size first and then raises it to the minimum, so the
     * minimum wins if the view is too small; e.g. width 1200 with maxWidth 1000 and minWidth 300
     * gives 1000, and width 100 gives 300.
     */
    private void clampAndSetSize(int width, int height) {
        cropWidth = Math.min(width, maxWidth);
        cropHeight = Math.min(height, maxHeight);
        cropWidth = Math.max(cropWidth, minWidth);
        cropHeight = Math.max(cropHeight, minHeight);
        updateCorners();
        invalidate();
    }

    /**
     * Animates to a square whose side is 74% of the measured width; e.g. 1080 px wide gives 799 by
     * 799, and clamping still caps the height at maxHeight.
     */
    public void setDefaultCropSize() {

        animateCropSize((int) (this.getMeasuredWidth()*0.74), (int) (this.getMeasuredWidth()*0.74));
    }

    /**
     * Reuses one 300 ms animator. A running resize is cancelled and its listener replaced by one
     * that starts from the current size, so a new request continues from wherever the last one
     * stopped.
     */
    public void animateCropSize(int width, int height) {
        if (resizeAnimator != null) {
            resizeAnimator.cancel();
        } else {
            resizeAnimator = new ValueAnimator();
            resizeAnimator.setFloatValues(0, 1);
            resizeAnimator.setDuration(300);
            resizeAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        }
        resizeAnimator.removeAllUpdateListeners();
        resizeAnimator.addUpdateListener(new SizeAnimationListener(cropWidth, cropHeight, width, height));
        resizeAnimator.start();
    }

    /**
     * Interpolates linearly from the start size to the target and clamps every frame; e.g. going
     * from 600 to 800 wide, fraction 0.5 gives 700.
     */
    private class SizeAnimationListener implements ValueAnimator.AnimatorUpdateListener {
        int fromX;
        int fromY;
        int toX;
        int toY;

        private SizeAnimationListener(int fromX, int fromY, int toX, int toY) {
            this.fromX = fromX;
            this.fromY = fromY;
            this.toX = toX;
            this.toY = toY;
        }

        @Override
        public void onAnimationUpdate(final ValueAnimator animation) {
            float fraction = animation.getAnimatedFraction();
            cropWidth = (int) (fromX + (toX - fromX) * fraction);
            cropHeight = (int) (fromY + (toY - fromY) * fraction);
            clampAndSetSize(cropWidth, cropHeight);
        }
    }

    /**
     * Keeps the helper overlay matched to the crop rectangle after each layout pass.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        overlayView.layout(
                topLeftCorner.anchorX,
                topLeftCorner.anchorY,
                topRightCorner.anchorX,
                bottomLeftCorner.anchorY
                           );
    }

    /**
     * Scales corner length and stroke to the measured width; at 1080 px wide, 1080 × 0.56 × 0.16
     * gives cornerLength 96, then 96 × 0.11 gives stroke 10 and halfStroke 5.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        overlayView.measure(widthMeasureSpec, heightMeasureSpec);

        //手机和设计的比率
        double phoneRatio=0.56;
        cornerLength =(int)(getMeasuredWidth()*phoneRatio*0.16);
        strokeWidth =(int)(cornerLength*0.11);
        halfStroke = strokeWidth / 2;
        updateCorners();
    }

    /**
     * Returns a new rectangle on each call, built from the corner anchors (the middle of the
     * stroke) and shifted by topOffset to match the translated drawing.
     */
    public Rect getCropRect() {
        return new Rect(
                topLeftCorner.anchorX,
                topLeftCorner.anchorY + topOffset,
                topRightCorner.anchorX,
                bottomLeftCorner.anchorY + topOffset
        );
    }

    /**
     * Recomputes the center and the maximum size from the new dimensions, then re-clamps the
     * current size, which also moves the corners.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;
        maxWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        maxHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        clampAndSetSize(cropWidth, cropHeight);
    }

    /**
     * Places each corner half the crop size from the center; integer division drops odd pixels, so
     * a width of 601 gives offsets -300 and 300 and a 600 px frame.
     */
    private void updateCorners() {
        topLeftCorner.offsetX = -cropWidth / 2;
        topRightCorner.offsetX = cropWidth / 2;
        bottomLeftCorner.offsetX = -cropWidth / 2;
        bottomRightCorner.offsetX = cropWidth / 2;
        topLeftCorner.offsetY = -cropHeight / 2;
        topRightCorner.offsetY = -cropHeight / 2;
        bottomLeftCorner.offsetY = cropHeight / 2;
        bottomRightCorner.offsetY = cropHeight / 2;
        topLeftCorner.updateBounds(centerX, centerY, strokeWidth, cornerLength, touchSize);
        topRightCorner.updateBounds(centerX, centerY, strokeWidth, cornerLength, touchSize);
        bottomLeftCorner.updateBounds(centerX, centerY, strokeWidth, cornerLength, touchSize);
        bottomRightCorner.updateBounds(centerX, centerY, strokeWidth, cornerLength, touchSize);
        overlayView.layout(
                topLeftCorner.anchorX,
                topLeftCorner.anchorY,
                topRightCorner.anchorX,
                bottomLeftCorner.anchorY
                           );
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * Only a touch that starts inside a corner's touch square is consumed. The test subtracts
     * topOffset to match the translated drawing and checks corners in a fixed order, so the first
     * hit wins.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (topLeftCorner.touchRect.contains(event.getX(), event.getY() - topOffset))
                    activeCorner = topLeftCorner;
                else if (topRightCorner.touchRect.contains(event.getX(), event.getY() - topOffset))
                    activeCorner = topRightCorner;
                else if (bottomLeftCorner.touchRect.contains(event.getX(), event.getY() - topOffset))
                    activeCorner = bottomLeftCorner;
                else if (bottomRightCorner.touchRect.contains(event.getX(), event.getY() - topOffset))
                    activeCorner = bottomRightCorner;
                if (activeCorner != null) {
                    touchDownX = event.getX();
                    touchDownY = event.getY();
                    startCropWidth = cropWidth;
                    startCropHeight = cropHeight;
                    // Returning true makes the view receive the following move and up events of
                    // this gesture.
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (activeCorner != null) {
                    // The frame stays centered, so dragging one corner moves both opposite edges
                    // and each side changes by twice the finger movement; e.g. from width 600,
                    // dragging top-right 50 px right gives 700, while dragging top-left 50 px
                    // right gives 500.
                    float diffX = event.getX() - touchDownX;
                    float diffY = event.getY() - touchDownY;
                    if (activeCorner == topLeftCorner) {
                        cropWidth = (int) (startCropWidth - diffX * 2);
                        cropHeight = (int) (startCropHeight - diffY * 2);
                    } else if (activeCorner == topRightCorner) {
                        cropWidth = (int) (startCropWidth + diffX * 2);
                        cropHeight = (int) (startCropHeight - diffY * 2);
                    } else if (activeCorner == bottomLeftCorner) {
                        cropWidth = (int) (startCropWidth - diffX * 2);
                        cropHeight = (int) (startCropHeight + diffY * 2);
                    } else if (activeCorner == bottomRightCorner) {
                        cropWidth = (int) (startCropWidth + diffX * 2);
                        cropHeight = (int) (startCropHeight + diffY * 2);
                    }
                    clampAndSetSize(cropWidth, cropHeight);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                activeCorner = null;
                break;
        }
        // Gestures that did not start on a corner go to the base class and are reported as not
        // handled.
        super.onTouchEvent(event);
        return false;
    }

    /**
     * Draws inside a canvas translated by topOffset, in this order: overlay, mask, resize icon,
     * border, corner bars, then the hint, so later items lie on top.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        canvas.translate(0, topOffset);
        overlayView.draw(canvas);

        //由上至下
        if (topShadowRect == null) topShadowRect = new Rect();
        // Top and bottom bands span the full width, while left and right bands cover only the
        // height between them, so no area is shaded twice. All bands stop at the outer edge of the
        // stroke.
        topShadowRect.left = 0;
        topShadowRect.right = getWidth();
        topShadowRect.top = 0;
        topShadowRect.bottom = topLeftCorner.anchorY - halfStroke;

        if (bottomShadowRect == null) bottomShadowRect = new Rect();
        bottomShadowRect.left = 0;
        bottomShadowRect.right = getWidth();
        bottomShadowRect.top = bottomLeftCorner.anchorY + halfStroke;
        bottomShadowRect.bottom = getHeight();

        if (leftShadowRect == null) leftShadowRect = new Rect();
        leftShadowRect.left = 0;
        leftShadowRect.right = topLeftCorner.anchorX - halfStroke;
        leftShadowRect.top = topLeftCorner.anchorY - halfStroke;
        leftShadowRect.bottom = bottomLeftCorner.anchorY + halfStroke;

        if (rightShadowRect == null) rightShadowRect = new Rect();
        rightShadowRect.left = topRightCorner.anchorX + halfStroke;
        rightShadowRect.right = getWidth();
        rightShadowRect.top = topRightCorner.anchorY - halfStroke;
        rightShadowRect.bottom = bottomLeftCorner.anchorY + halfStroke;

        canvas.drawRect(topShadowRect, shadowPaint);
        canvas.drawRect(bottomShadowRect, shadowPaint);
        canvas.drawRect(leftShadowRect, shadowPaint);
        canvas.drawRect(rightShadowRect, shadowPaint);

        //大小变换的按钮
        if (iconRect == null) iconRect = new Rect();
        // Places the icon as an iconSize square, one iconSize in from the outer bottom-right
        // stroke edge; e.g. edge (900, 1200) and iconSize 36 give (828, 1128, 864, 1164).
        iconRect.set(
                bottomRightCorner.anchorX + halfStroke - iconSize * 2,
                bottomRightCorner.anchorY + halfStroke - iconSize * 2,
                bottomRightCorner.anchorX + halfStroke - iconSize,
                bottomRightCorner.anchorY + halfStroke - iconSize
                    );
        canvas.drawBitmap(moveIconBitmap, null, iconRect, cornerPaint);

        //绘制框
        if (borderRect == null) borderRect = new Rect();
        // The border follows the outer edge of the thick corner stroke, so it lines up with the
        // mask.
        borderRect.set(
                topLeftCorner.anchorX - halfStroke,
                topLeftCorner.anchorY - halfStroke,
                bottomRightCorner.anchorX + halfStroke,
                bottomRightCorner.anchorY + halfStroke
                      );
        canvas.drawRect(borderRect, borderPaint);

        //绘制四个角按钮
        drawCorner(topLeftCorner, canvas);
        drawCorner(topRightCorner, canvas);
        drawCorner(bottomLeftCorner, canvas);
        drawCorner(bottomRightCorner, canvas);

        // The hint baseline sits at textTopOffset plus the text size, and the hint shows only when
        // the frame's top anchor is at or below that baseline, so the text never overlaps the
        // frame.
        if (topLeftCorner.anchorY >= textTopOffset+textPaint.getTextSize()) {
            canvas.drawText(getResources().getString(R.string.hint_crop), getWidth() / 2, textTopOffset+textPaint.getTextSize(), textPaint);
        } else {
            canvas.drawText("", getWidth() / 2, textTopOffset+textPaint.getTextSize(), textPaint);
        }

        canvas.restore();

    }

    /**
     * Each corner is a horizontal and a vertical bar that share the anchor square and together
     * form an L.
     */
    void drawCorner(CornerHandle corner, Canvas canvas) {
        canvas.drawRoundRect(corner.horizontalRect, cornerRadius, cornerRadius, cornerPaint);
        canvas.drawRoundRect(corner.verticalRect, cornerRadius, cornerRadius, cornerPaint);
    }

    /**
     * One corner: its offset from the view center, its absolute anchor, the two bars drawn for it
     * and the square that accepts touches.
     */
    private class CornerHandle {
        CornerType corner;
        int offsetX;
        int offsetY;
        int anchorX;
        int anchorY;
        RectF horizontalRect;
        RectF verticalRect;
        RectF touchRect;

        CornerHandle(CornerType corner) {
            this.corner = corner;
        }

        /**
         * Builds new rectangles on each call. Bars reach inward from the anchor by length, plus
         * half the stroke around it; e.g. a top-left anchor (240, 400), stroke 10 and length 96
         * give the horizontal bar (235, 395, 341, 405) and the vertical bar (235, 395, 245, 501).
         * Right corners mirror to the left and bottom corners upward.
         */
        void updateBounds(int centerX, int centerY, int strokeWidth, int length, int touchSize) {
            anchorX = centerX + offsetX;
            anchorY = centerY + offsetY;
            if (corner == CornerType.TOP_LEFT || corner == CornerType.BOTTOM_LEFT) {
                int halfStroke = strokeWidth / 2;
                horizontalRect = new RectF(anchorX - halfStroke, anchorY - halfStroke, anchorX + halfStroke + length, anchorY + halfStroke);
            } else {
                int halfStroke = strokeWidth / 2;
                horizontalRect = new RectF(anchorX - halfStroke - length, anchorY - halfStroke, anchorX + halfStroke, anchorY + halfStroke);
            }
            if (corner == CornerType.TOP_LEFT || corner == CornerType.TOP_RIGHT) {
                int halfStroke = strokeWidth / 2;
                verticalRect = new RectF(anchorX - halfStroke, anchorY - halfStroke, anchorX + halfStroke, anchorY + halfStroke + length);
            } else {
                int halfStroke = strokeWidth / 2;
                verticalRect = new RectF(anchorX - halfStroke, anchorY - halfStroke - length, anchorX + halfStroke, anchorY + halfStroke);
            }
            // The touch square is touchSize wide and centered on the anchor, whatever the stroke
            // width.
            int half = touchSize / 2;
            touchRect = new RectF(anchorX - half, anchorY - half, anchorX + half, anchorY + half);
        }
    }

    private enum CornerType {
        TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT

    }
}
