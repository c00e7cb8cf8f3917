/*
 * Displays a bitmap fitted inside the view and lays an editable four-corner crop outline over it,
 * then cuts the outlined region out of the bitmap on request. resetPoints derives the image
 * rectangle from the bitmap and view sizes and puts the outline on that rectangle's corners.
 * onDraw paints the image, a shade over the part outside the outline, the border and eight
 * handles. A press picks the nearest handle, and each drag step moves one corner, or both corners
 * of an edge; candidate positions that would cross the outline's other sides are refused, and edge
 * midpoints are recomputed from their corners after each accepted move. cropBitmap converts the
 * corners to bitmap pixels, masks and trims the bitmap to the outline and, if asked, warps that
 * quadrilateral onto a full rectangle before handing it to the listener.
 */
package com.smart.qrcode.module.edit.view.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.smart.qrcode.pro.R;

import unnamed.ScreenUtil;

public class CropOverlayView extends View {
    private Paint shadePaint;
    private Paint clearPaint;
    private Paint borderPaint;
    private Paint handlePaint;
    private Paint innerDotPaint;
    private Paint bitmapPaint;
    /**
     * Handle circle radius in pixels; it also sets the touch reach, since isNear accepts a press
     * within four times this value (27 px gives 108 px). The one-argument constructor replaces it
     * with 9 dp; the attribute constructor keeps the value here.
     */
    private int handleRadius = 27;
    /**
     * Radius of the white dot drawn only on the four edge midpoints; the one-argument constructor
     * replaces it with 7 dp.
     */
    private int innerDotRadius = 21;
    private int gridSpacing = 3;
    /**
     * Destination of the whole bitmap on screen and the area the shade covers; it is the rectangle
     * between the four bounds below.
     */
    private RectF imageRect;
    private Bitmap bitmap;
    /**
     * Outline vertices in view pixels. The four corners are moved by touch, and the four center
     * points are midpoints of adjacent corners, recomputed from them after each accepted move.
     */
    private Point topLeft, topRight, bottomLeft, bottomRight, centerTop, centerRight, centerBottom, centerLeft;
    /**
     * Handle picked by the last press, or null when the press missed every handle, in which case
     * drag steps change nothing.
     */
    private CropPosition cropPosition;

    /**
     * View size that the current layout was computed for; onDraw compares against it to detect a
     * resize. Starting at 0 makes the first draw at a non-zero size lay out the points.
     */
    private int viewWidth = 0, viewHeight = 0;

    /**
     * Reference point for the next drag step's offset: the press position at first, then after
     * each step the finger position clamped to the image bounds.
     */
    private float touchX, touchY;

    /**
     * Source rectangle covering the whole bitmap, used when drawing it into imageRect.
     */
    private Rect bitmapRect;

    /**
     * Grid size for drawBitmapMesh in the perspective crop; createMeshGrid builds (meshColumns +
     * 1) * (meshRows + 1) vertices from these.
     */
    private int meshColumns = 40;
    private int meshRows = 40;

    /**
     * Margin in pixels between the fitted image and the area the outline can reach; resetPoints
     * sets it to 9 dp, or to 0 when the fitted image is narrower or shorter than the current
     * inset.
     */
    private int inset = 100;
    /**
     * Image rectangle in view pixels after the inset; the move methods clamp coordinates to these,
     * and cropBitmap uses them to map view points to bitmap pixels.
     */
    private int leftBound, rightBound, topBound, bottomBound;
    private int minSize = 100;

    /**
     * Used when inflated from layout; handleRadius and innerDotRadius keep their pixel defaults
     * here, while inset is recomputed by resetPoints.
     */
    public CropOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Converts handle size, dot size and inset from dp so the handles keep the same physical size
     * across screen densities.
     */
    public CropOverlayView(Context context) {
        super(context);
        handleRadius = ScreenUtil.dpToPx(context, 9.0F);
        inset = ScreenUtil.dpToPx(context, 9.0F);
        innerDotRadius = ScreenUtil.dpToPx(context, 7.0F);
    }

    /**
     * Replacing the bitmap rebuilds the image rectangle and resets the outline to its corners,
     * discarding any earlier edits. resetPoints reads the bitmap's size, so a null bitmap cannot
     * be passed here.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        resetPoints();
        invalidate();
    }

    /**
     * Draw order matters: the image first, then the shade over it, then the border and handles on
     * top so they stay visible.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // A size change lays out the points from scratch, so a resize loses the user's outline.
        // Since resetPoints needs the bitmap, one must be set before the view is first drawn at a
        // non-zero size.
        if (getWidth() != viewWidth || getHeight() != viewHeight) {
            viewWidth = getWidth();
            viewHeight = getHeight();
            resetPoints();
        }

        Log.e("stk", "canvasSize=" + getWidth() + "x" + getHeight());

        // A recycled bitmap is skipped rather than drawn; the overlay is still painted.
        if (bitmap != null && !bitmap.isRecycled()) {
            if (bitmapPaint == null) {
                bitmapPaint = new Paint();
                bitmapPaint.setAntiAlias(true);
            }
            // The whole bitmap is stretched into imageRect, the inset image rectangle, not into the
            // current outline.
            canvas.drawBitmap(bitmap, bitmapRect, imageRect, bitmapPaint);
        }

        drawShade(canvas);
        drawBorder(canvas);
        drawHandles(canvas);
    }

    /**
     * Fits the bitmap into the view keeping its aspect ratio, centered, shrinks that area by the
     * inset and places the corners on its corners. Example: a 2000x1000 bitmap in a 1000x1000 view
     * gives scaleX 2 and scaleY 1, so the height is reduced: actualH = 1000 / 2 = 500, minY = 250
     * and maxY = 750, while x spans 0 to 1000.
     */
    private void resetPoints() {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        Log.e("stk", "resetPoints, bitmap=" + this.bitmap);
        // Scale factors are bitmap pixels per view pixel; the larger one marks the axis that fills
        // the view, and the other axis gets equal empty bands on both sides.
        float scaleX = bitmap.getWidth() * 1f / getWidth();
        float scaleY = bitmap.getHeight() * 1f / getHeight();
        float maxScale = Math.max(scaleX, scaleY);

        int actualW, actualH;
        int minX = 0, maxX = getWidth(), minY = 0, maxY = getHeight();

        // When both scales are equal this branch runs with actualW equal to the view width up to
        // rounding, so minX is about 0 and the image fills the view.
        if (maxScale == scaleY) {
            actualW = (int) (bitmap.getWidth() / maxScale);
            minX = (getWidth() - actualW) / 2;
            maxX = getWidth() - minX;
        } else {
            actualH = (int) (bitmap.getHeight() / maxScale);
            minY = (getHeight() - actualH) / 2;
            maxY = getHeight() - minY;
        }

        // Compares against the inset left by the previous reset or the constructor; once it has
        // become 0, the next reset restores 9 dp because no span is below 0.
        if ((maxX - minX) < inset || (maxY - minY) < inset)
            inset = 0;
        else
            inset = ScreenUtil.dpToPx(getContext(), 9.0F);

        Log.e("stk", "maxX - minX=" + (maxX - minX));
        Log.e("stk", "maxY - minY=" + (maxY - minY));

        // Each bound is the fitted image edge moved inward by the inset, e.g. minX 0 with an inset
        // of 27 px gives leftBound 27.
        leftBound = minX + inset;
        rightBound = maxX - inset;
        topBound = minY + inset;
        bottomBound = maxY - inset;

        // Corners start on the image rectangle's corners, which isModified treats as the unedited
        // state.
        bitmapRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        imageRect = new RectF(leftBound, topBound, rightBound, bottomBound);
        topLeft = new Point(leftBound, topBound);
        topRight = new Point(rightBound, topBound);
        bottomLeft = new Point(leftBound, bottomBound);
        bottomRight = new Point(rightBound, bottomBound);
        centerTop = new Point((topRight.x + topLeft.x) / 2, (topRight.y + topLeft.y) / 2);
        centerRight = new Point((topRight.x + bottomRight.x) / 2, (topRight.y + bottomRight.y) / 2);
        centerBottom = new Point((bottomLeft.x + bottomRight.x) / 2, (bottomLeft.y + bottomRight.y) / 2);
        centerLeft = new Point((bottomLeft.x + topLeft.x) / 2, (bottomLeft.y + topLeft.y) / 2);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Shades only the part of the image rectangle outside the outline, by filling the rectangle in
     * an offscreen layer and punching the quadrilateral out of it.
     */
    private void drawShade(Canvas canvas) {
        int count;

        Path path = new Path();
        path.moveTo(topLeft.x, topLeft.y);
        path.lineTo(topRight.x, topRight.y);
        path.lineTo(bottomRight.x, bottomRight.y);
        path.lineTo(bottomLeft.x, bottomLeft.y);
        path.close();

        if (shadePaint == null) {
            shadePaint = new Paint();
            shadePaint.setAntiAlias(true);
            shadePaint.setStyle(Paint.Style.FILL);
            shadePaint.setColor(Color.parseColor("#7f000000"));
        }

        if (clearPaint == null) {
            clearPaint = new Paint();
            clearPaint.setAntiAlias(true);
            clearPaint.setStyle(Paint.Style.FILL);
            clearPaint.setColor(Color.BLACK);
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        }

        // The layer isolates the DST_OUT erase so it clears only the shade, not the bitmap drawn
        // below. shadePaint's alpha is applied again when the layer is composited on restore, so
        // the shade ends up lighter than its paint color alone.
        count = canvas.saveLayer(0, 0, getWidth(), getHeight(), shadePaint, Canvas.ALL_SAVE_FLAG);
        canvas.drawRect(imageRect, shadePaint);
        // DST_OUT removes the shade wherever the opaque path covers, leaving the inside of the
        // outline unshaded.
        canvas.drawPath(path, clearPaint);
        canvas.restoreToCount(count);
    }

    /**
     * All eight handles get a filled circle in the accent color; only the four edge midpoints also
     * get a smaller white dot, which tells them apart from corners.
     */
    private void drawHandles(Canvas canvas) {
        if (handlePaint == null) {
            handlePaint = new Paint();
            handlePaint.setAntiAlias(true);
            handlePaint.setColor(getResources().getColor(R.color.color_00c1b1));
            handlePaint.setStyle(Paint.Style.FILL);
        }

        canvas.drawCircle(topLeft.x, topLeft.y, handleRadius, handlePaint);
        canvas.drawCircle(topRight.x, topRight.y, handleRadius, handlePaint);
        canvas.drawCircle(bottomLeft.x, bottomLeft.y, handleRadius, handlePaint);
        canvas.drawCircle(bottomRight.x, bottomRight.y, handleRadius, handlePaint);
        canvas.drawCircle(centerLeft.x, centerLeft.y, handleRadius, handlePaint);
        canvas.drawCircle(centerTop.x, centerTop.y, handleRadius, handlePaint);
        canvas.drawCircle(centerRight.x, centerRight.y, handleRadius, handlePaint);
        canvas.drawCircle(centerBottom.x, centerBottom.y, handleRadius, handlePaint);

        if (innerDotPaint == null) {
            innerDotPaint = new Paint();
            innerDotPaint.setAntiAlias(true);
            innerDotPaint.setColor(Color.WHITE);
            innerDotPaint.setStyle(Paint.Style.FILL);
        }

        canvas.drawCircle(centerLeft.x, centerLeft.y, innerDotRadius, innerDotPaint);
        canvas.drawCircle(centerTop.x, centerTop.y, innerDotRadius, innerDotPaint);
        canvas.drawCircle(centerRight.x, centerRight.y, innerDotRadius, innerDotPaint);
        canvas.drawCircle(centerBottom.x, centerBottom.y, innerDotRadius, innerDotPaint);
        Log.e("stk", "vertextPoints=" + topLeft.toString() + " " + topRight.toString()
                + " " + bottomRight.toString() + " " + bottomLeft.toString());
    }

    /**
     * Draws the four sides as separate lines between corners, so the border follows whatever
     * quadrilateral the corners form.
     */
    private void drawBorder(Canvas canvas) {
        if (borderPaint == null) {
            borderPaint = new Paint();
            borderPaint.setAntiAlias(true);
            borderPaint.setColor(getResources().getColor(R.color.color_00c1b1));
            borderPaint.setStrokeWidth(ScreenUtil.dpToPx(getContext(), 2.0F));
        }

        canvas.drawLine(topLeft.x, topLeft.y, topRight.x, topRight.y, borderPaint);
        canvas.drawLine(topLeft.x, topLeft.y, bottomLeft.x, bottomLeft.y, borderPaint);
        canvas.drawLine(bottomRight.x, bottomRight.y, topRight.x, topRight.y, borderPaint);
        canvas.drawLine(bottomRight.x, bottomRight.y, bottomLeft.x, bottomLeft.y, borderPaint);
    }

    /**
     * Returning true on press is what makes the view receive the following move events. During a
     * drag the parent is told not to intercept, so an enclosing scroll container cannot take over
     * the gesture; press and release allow interception again. getAction is not masked, so pointer
     * actions of extra fingers fall through and return false.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(false);
                selectCorner(event);
                return true;
            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_MOVE:
                getParent().requestDisallowInterceptTouchEvent(true);
                moveSelected(event);
                return true;
        }

        return false;
    }

    /**
     * Stores the press as the drag reference and picks the first handle within reach, testing
     * corners before midpoints; with reach at four handle radii, overlapping zones around a small
     * outline resolve in favor of the handle tested first.
     */
    private void selectCorner(MotionEvent event) {
        touchX = event.getX();
        touchY = event.getY();
        Point eventPoint = new Point((int) event.getX(), (int) event.getY());
        if (isNear(eventPoint, topLeft))
            cropPosition = CropPosition.TOP_LEFT;
        else if (isNear(eventPoint, topRight))
            cropPosition = CropPosition.TOP_RIGHT;
        else if (isNear(eventPoint, bottomLeft))
            cropPosition = CropPosition.BOTTOM_LEFT;
        else if (isNear(eventPoint, bottomRight))
            cropPosition = CropPosition.BOTTOM_RIGHT;
        else if (isNear(eventPoint, centerTop))
            cropPosition = CropPosition.CENTER_TOP;
        else if (isNear(eventPoint, centerRight))
            cropPosition = CropPosition.CENTER_RIGHT;
        else if (isNear(eventPoint, centerBottom))
            cropPosition = CropPosition.CENTER_BOTTOM;
        else if (isNear(eventPoint, centerLeft))
            cropPosition = CropPosition.CENTER_LEFT;
        else
            cropPosition = null;
    }

    /**
     * Strict comparison on the truncated distance: with handleRadius 27 a point 107.9 px away
     * truncates to 107 and counts as near, while 108 px does not.
     */
    private boolean isNear(Point p1, Point p2) {
        return distance(p1, p2) < handleRadius * 4;
    }

    /**
     * Euclidean distance, truncated toward zero by the int cast.
     */
    private int distance(Point p1, Point p2) {
        return (int) Math.sqrt(Math.pow(p1.x - p2.x, 2.0) + Math.pow(p1.y - p2.y, 2.0));
    }

    /**
     * Applies one drag step. The first switch handles corners only and may zero the offsets or
     * snap the corner to the finger; the second switch applies the remaining offset through the
     * matching move method, which clamps and validates it; last, the reference point is updated
     * for the next step.
     */
    private void moveSelected(MotionEvent event) {
        int offsetX = (int) (event.getX() - touchX);
        int offsetY = (int) (event.getY() - touchY);

        // Returning here also leaves touchX and touchY unchanged for a press that missed all
        // handles.
        if (cropPosition == null)
            return;

        // A corner still near the finger is moved by the drag offset below; one that has
        // fallen behind is snapped to the finger, and an invalid finger position moves nothing.
        Point eventPoint = new Point((int) event.getX(), (int) event.getY());
        switch (cropPosition) {
            case TOP_LEFT: {
                // A corner is refused if it would reach the far side of an opposite edge or cross
                // the diagonal through its two neighbours; the expected sign per line depends on
                // its direction, with y growing downward. Example: bottomLeft (0,100) and
                // bottomRight (100,100) with a candidate at (10,50) give 100 * (50 - 100) - 0 =
                // -5000, so it lies above the bottom edge and passes that check.
                if (isInsideEdge(eventPoint, bottomLeft, bottomRight)
                        || !isInsideEdge(eventPoint, topRight, bottomRight)
                        || !isInsideEdge(eventPoint, topRight, bottomLeft)) {
                    offsetY = 0;
                    offsetX = 0;
                    break;
                }

                // Still within reach of the finger: the offsets are kept so the corner moves by
                // the step delta instead of jumping.
                if (isNear(topLeft, new Point((int) event.getX(), (int) event.getY())))
                    break;
                // The corner has fallen more than four handle radii behind, so it is placed under
                // the finger. With the offsets zeroed, the second switch then calls moveTopLeft
                // with no offset, which clamps this point to the bounds and refreshes the adjacent
                // midpoints if the result passes its checks.
                topLeft.set((int) event.getX(), (int) event.getY());
                invalidate();
                offsetY = 0;
                offsetX = 0;
                break;
            }
            // Same three steps as TOP_LEFT, using the opposite sides and diagonal of this corner;
            // for these line directions a true isInsideEdge result is the failing case in all
            // three checks.
            case TOP_RIGHT: {
                if (isInsideEdge(eventPoint, topLeft, bottomLeft)
                        || isInsideEdge(eventPoint, bottomLeft, bottomRight)
                        || isInsideEdge(eventPoint, topLeft, bottomRight)) {
                    offsetY = 0;
                    offsetX = 0;
                    break;
                }

                if (isNear(topRight, new Point((int) event.getX(), (int) event.getY())))
                    break;
                topRight.set((int) event.getX(), (int) event.getY());
                invalidate();
                offsetY = 0;
                offsetX = 0;
                break;
            }
            case BOTTOM_LEFT: {
                if (!isInsideEdge(eventPoint, topLeft, topRight)
                        || !isInsideEdge(eventPoint, topRight, bottomRight)
                        || !isInsideEdge(eventPoint, topLeft, bottomRight)) {
                    offsetY = 0;
                    offsetX = 0;
                    break;
                }

                if (isNear(bottomLeft, new Point((int) event.getX(), (int) event.getY())))
                    break;
                bottomLeft.set((int) event.getX(), (int) event.getY());
                invalidate();
                offsetY = 0;
                offsetX = 0;
                break;
            }
            case BOTTOM_RIGHT: {
                if (!isInsideEdge(eventPoint, topLeft, topRight)
                        || isInsideEdge(eventPoint, topLeft, bottomLeft)
                        || isInsideEdge(eventPoint, topRight, bottomLeft)) {
                    offsetY = 0;
                    offsetX = 0;
                    break;
                }

                if (isNear(bottomRight, new Point((int) event.getX(), (int) event.getY())))
                    break;
                bottomRight.set((int) event.getX(), (int) event.getY());
                invalidate();
                offsetY = 0;
                offsetX = 0;
                break;
            }
        }

        // Corner cases receive the offset left by the first switch, possibly zero; midpoint cases
        // receive the raw step delta, since the first switch does not touch them.
        switch (cropPosition) {
            case TOP_LEFT:
                moveTopLeft(offsetX, offsetY);
                invalidate();
                break;
            case TOP_RIGHT:
                moveTopRight(offsetX, offsetY);
                invalidate();
                break;
            case BOTTOM_LEFT:
                moveBottomLeft(offsetX, offsetY);
                invalidate();
                break;
            case BOTTOM_RIGHT:
                moveBottomRight(offsetX, offsetY);
                invalidate();
                break;
            case CENTER_TOP: {
                moveCenterTop(offsetX, offsetY);
                invalidate();
                break;
            }
            case CENTER_RIGHT: {
                moveCenterRight(offsetX, offsetY);
                invalidate();
                break;
            }
            case CENTER_BOTTOM: {
                moveCenterBottom(offsetX, offsetY);
                invalidate();
                break;
            }
            case CENTER_LEFT:
                moveCenterLeft(offsetX, offsetY);
                invalidate();
                break;
        }

        // Clamping the reference keeps the corner in step with the finger after it has run past
        // the image edge. Example: a corner held at leftBound 20 while the finger reaches x 0 gets
        // touchX 20; moving back to x 30 gives offset 10 and the corner lands at 30, where a
        // reference of 0 would give offset 30 and put it at 50.
        if (event.getX() <= leftBound)
            touchX = leftBound;
        else if (event.getX() >= rightBound)
            touchX = rightBound;
        else
            touchX = event.getX();

        if (event.getY() <= topBound)
            touchY = topBound;
        else if (event.getY() >= bottomBound)
            touchY = bottomBound;
        else
            touchY = event.getY();
    }

    /**
     * Moves the top-left corner by the offset clamped to the bounds and keeps it only if it passes
     * the same edge and diagonal checks as in moveSelected; otherwise nothing changes. Only the
     * midpoints of the top and left edges are recomputed.
     */
    private void moveTopLeft(int offsetX, int offsetY) {
        int x, y;
        boolean bound = false;

        x = topLeft.x + offsetX;
        if (x < leftBound) {
            x = leftBound;
        }
        if (x > rightBound) {
            x = rightBound;
        }
        y = topLeft.y + offsetY;
        if (y < topBound) {
            y = topBound;
        }
        if (y > bottomBound) {
            y = bottomBound;
        }
        Point topLeftTemp = new Point(x, y);

        if (isInsideEdge(topLeftTemp, bottomLeft, bottomRight))
            bound = true;
        if (!isInsideEdge(topLeftTemp, topRight, bottomRight))
            bound = true;
        if (!isInsideEdge(topLeftTemp, topRight, bottomLeft))
            bound = true;

        if (bound)
            return;


        topLeft.set(x, y);
        centerTop.set((topRight.x + topLeft.x) / 2, (topLeft.y + topRight.y) / 2);
        centerLeft.set((topLeft.x + bottomLeft.x) / 2, (topLeft.y + bottomLeft.y) / 2);
    }

    /**
     * Counterpart of moveTopLeft for the top-right corner; a refused position leaves the corner
     * and the top and right midpoints unchanged.
     */
    private void moveTopRight(int offsetX, int offsetY) {
        int x, y;
        boolean bound = false;

        x = topRight.x + offsetX;
        if (x > rightBound) {
            x = rightBound;
        }
        if (x < leftBound) {
            x = leftBound;
        }
        y = topRight.y + offsetY;
        if (y < topBound) {
            y = topBound;
        }
        if (y > bottomBound) {
            y = bottomBound;
        }
        Point topRightTemp = new Point(x, y);


        if (isInsideEdge(topRightTemp, topLeft, bottomLeft))
            bound = true;
        if (isInsideEdge(topRightTemp, bottomLeft, bottomRight))
            bound = true;
        if (isInsideEdge(topRightTemp, topLeft, bottomRight))
            bound = true;

        if (bound)
            return;

        topRight.set(x, y);
        centerTop.set((topRight.x + topLeft.x) / 2, (topLeft.y + topRight.y) / 2);
        centerRight.set((topRight.x + bottomRight.x) / 2, (topRight.y + bottomRight.y) / 2);
    }

    /**
     * Counterpart for the bottom-left corner, updating the left and bottom midpoints only when the
     * clamped position passes all three checks.
     */
    private void moveBottomLeft(int offsetX, int offsetY) {
        int x, y;
        boolean bound = false;
        x = bottomLeft.x + offsetX;
        if (x < leftBound) {
            x = leftBound;
        }
        if (x > rightBound) {
            x = rightBound;
        }
        y = bottomLeft.y + offsetY;
        if (y > bottomBound) {
            y = bottomBound;
        }
        if (y < topBound) {
            y = topBound;
        }
        Point bottomLeftTemp = new Point(x, y);


        if (!isInsideEdge(bottomLeftTemp, topLeft, topRight))
            bound = true;
        if (!isInsideEdge(bottomLeftTemp, topRight, bottomRight))
            bound = true;
        if (!isInsideEdge(bottomLeftTemp, topLeft, bottomRight))
            bound = true;

        if (bound)
            return;

        bottomLeft.set(x, y);
        centerLeft.set((topLeft.x + bottomLeft.x) / 2, (topLeft.y + bottomLeft.y) / 2);
        centerBottom.set((bottomLeft.x + bottomRight.x) / 2, (bottomLeft.y + bottomRight.y) / 2);
    }

    /**
     * Counterpart for the bottom-right corner, updating the right and bottom midpoints only when
     * the clamped position passes all three checks.
     */
    private void moveBottomRight(int offsetX, int offsetY) {
        int x, y;
        boolean bound = false;

        x = bottomRight.x + offsetX;
        if (x > rightBound) {
            x = rightBound;
        }
        if (x < leftBound) {
            x = leftBound;
        }
        y = bottomRight.y + offsetY;
        if (y > bottomBound) {
            y = bottomBound;
        }
        if (y < topBound) {
            y = topBound;
        }
        Point bottomRightTemp = new Point(x, y);

        if (!isInsideEdge(bottomRightTemp, topLeft, topRight))
            bound = true;
        if (isInsideEdge(bottomRightTemp, topLeft, bottomLeft))
            bound = true;
        if (isInsideEdge(bottomRightTemp, topRight, bottomLeft))
            bound = true;

        if (bound)
            return;

        bottomRight.set(x, y);
        centerRight.set((topRight.x + bottomRight.x) / 2, (topRight.y + bottomRight.y) / 2);
        centerBottom.set((bottomLeft.x + bottomRight.x) / 2, (bottomLeft.y + bottomRight.y) / 2);
    }

    /**
     * Moves the whole top edge: both top corners shift by the same offset in x and y. Unlike the
     * corner moves, a corner reaching any bound sets its flag, so the edge stops instead of
     * sliding along the bound and changing shape. Each candidate is checked against the other
     * corners' current positions, not against its partner's candidate.
     */
    public void moveCenterTop(int offsetX, int offsetY) {
        int x, y;
        boolean bound;

        //处理leftTop
        boolean bound1 = false;
        // Example: topLeft.x 30, leftBound 20 and offset -15 give x 15, which clamps to 20 and
        // sets bound1, so neither corner moves in this step.
        x = topLeft.x + offsetX;
        if (x > rightBound) {
            x = rightBound;
            bound1 = true;
        }
        if (x < leftBound) {
            x = leftBound;
            bound1 = true;
        }
        y = topLeft.y + offsetY;
        if (y > bottomBound) {
            y = bottomBound;
            bound1 = true;
        }
        if (y < topBound) {
            y = topBound;
            bound1 = true;
        }
        Point topLeftTemp = new Point(x, y);

        if (isInsideEdge(topLeftTemp, bottomLeft, bottomRight))
            bound1 = true;
        if (!isInsideEdge(topLeftTemp, topRight, bottomRight))
            bound1 = true;
        if (!isInsideEdge(topLeftTemp, topRight, bottomLeft))
            bound1 = true;

        //处理rightTop
        boolean bound2 = false;
        x = topRight.x + offsetX;
        if (x > rightBound) {
            x = rightBound;
            bound2 = true;
        }
        if (x < leftBound) {
            x = leftBound;
            bound2 = true;
        }
        y = topRight.y + offsetY;
        if (y > bottomBound) {
            y = bottomBound;
            bound2 = true;
        }
        if (y < topBound) {
            y = topBound;
            bound2 = true;
        }
        Point topRightTemp = new Point(x, y);

        if (isInsideEdge(topRightTemp, topLeft, bottomLeft))
            bound2 = true;
        if (isInsideEdge(topRightTemp, bottomLeft, bottomRight))
            bound2 = true;
        if (isInsideEdge(topRightTemp, topLeft, bottomRight))
            bound2 = true;


        // Either corner failing cancels the move for both, so the edge keeps its length and angle.
        bound = bound1 || bound2;

        if (!bound) {
            topLeft.set(topLeftTemp.x, topLeftTemp.y);
            topRight.set(topRightTemp.x, topRightTemp.y);

            // Besides the moved edge's midpoint, the two side midpoints depend on the moved
            // corners and are refreshed; the opposite edge's midpoint stays as it is.
            centerTop.set((topLeft.x + topRight.x) / 2, (topLeft.y + topRight.y) / 2);
            centerLeft.set((topLeft.x + bottomLeft.x) / 2, (topLeft.y + bottomLeft.y) / 2);
            centerRight.set((topRight.x + bottomRight.x) / 2, (topRight.y + bottomRight.y) / 2);
        }
    }

    /**
     * Moves the right edge the same way, shifting topRight and bottomRight together and accepting
     * only if neither reaches a bound or fails its corner checks.
     */
    public void moveCenterRight(int offsetX, int offsetY) {
        int x, y;
        boolean bound;

        //处理bottomRight
        boolean bound1 = false;
        x = bottomRight.x + offsetX;
        if (x > rightBound) {
            x = rightBound;
            bound1 = true;
        }
        if (x < leftBound) {
            x = leftBound;
            bound1 = true;
        }
        y = bottomRight.y + offsetY;
        if (y > bottomBound) {
            y = bottomBound;
            bound1 = true;
        }
        if (y < topBound) {
            y = topBound;
            bound1 = true;
        }
        Point bottomRightTemp = new Point(x, y);

        if (!isInsideEdge(bottomRightTemp, topLeft, topRight))
            bound1 = true;
        if (isInsideEdge(bottomRightTemp, topLeft, bottomLeft))
            bound1 = true;
        if (isInsideEdge(bottomRightTemp, topRight, bottomLeft))
            bound1 = true;

        //处理rightTop
        boolean bound2 = false;
        x = topRight.x + offsetX;
        if (x > rightBound) {
            x = rightBound;
            bound2 = true;
        }
        if (x < leftBound) {
            x = leftBound;
            bound2 = true;
        }
        y = topRight.y + offsetY;
        if (y > bottomBound) {
            y = bottomBound;
            bound2 = true;
        }
        if (y < topBound) {
            y = topBound;
            bound2 = true;
        }
        Point topRightTemp = new Point(x, y);

        if (isInsideEdge(topRightTemp, topLeft, bottomLeft))
            bound2 = true;
        if (isInsideEdge(topRightTemp, bottomLeft, bottomRight))
            bound2 = true;
        if (isInsideEdge(topRightTemp, topLeft, bottomRight))
            bound2 = true;


        bound = bound1 || bound2;

        if (!bound) {
            bottomRight.set(bottomRightTemp.x, bottomRightTemp.y);
            topRight.set(topRightTemp.x, topRightTemp.y);

            centerRight.set((bottomRight.x + topRight.x) / 2, (bottomRight.y + topRight.y) / 2);
            centerTop.set((topLeft.x + topRight.x) / 2, (topLeft.y + topRight.y) / 2);
            centerBottom.set((bottomLeft.x + bottomRight.x) / 2, (bottomLeft.y + bottomRight.y) / 2);
        }
    }

    /**
     * Moves the bottom edge, shifting bottomLeft and bottomRight together under the same
     * all-or-nothing rule as moveCenterTop.
     */
    public void moveCenterBottom(int offsetX, int offsetY) {
        int x, y;
        boolean bound;

        //处理bottomRight
        boolean bound1 = false;
        x = bottomRight.x + offsetX;
        if (x > rightBound) {
            x = rightBound;
            bound1 = true;
        }
        if (x < leftBound) {
            x = leftBound;
            bound1 = true;
        }
        y = bottomRight.y + offsetY;
        if (y > bottomBound) {
            y = bottomBound;
            bound1 = true;
        }
        if (y < topBound) {
            y = topBound;
            bound1 = true;
        }
        Point bottomRightTemp = new Point(x, y);

        if (!isInsideEdge(bottomRightTemp, topLeft, topRight))
            bound1 = true;
        if (isInsideEdge(bottomRightTemp, topLeft, bottomLeft))
            bound1 = true;
        if (isInsideEdge(bottomRightTemp, topRight, bottomLeft))
            bound1 = true;

        //处理bottomLeft
        boolean bound2 = false;
        x = bottomLeft.x + offsetX;
        if (x > rightBound) {
            x = rightBound;
            bound2 = true;
        }
        if (x < leftBound) {
            x = leftBound;
            bound2 = true;
        }
        y = bottomLeft.y + offsetY;
        if (y > bottomBound) {
            y = bottomBound;
            bound2 = true;
        }
        if (y < topBound) {
            y = topBound;
            bound2 = true;
        }
        Point bottomLeftTemp = new Point(x, y);

        if (!isInsideEdge(bottomLeftTemp, topLeft, topRight))
            bound2 = true;
        if (!isInsideEdge(bottomLeftTemp, topRight, bottomRight))
            bound2 = true;
        if (!isInsideEdge(bottomLeftTemp, topLeft, bottomRight))
            bound2 = true;

        bound = bound1 || bound2;

        if (!bound) {
            bottomRight.set(bottomRightTemp.x, bottomRightTemp.y);
            bottomLeft.set(bottomLeftTemp.x, bottomLeftTemp.y);

            centerBottom.set((bottomLeft.x + bottomRight.x) / 2, (bottomLeft.y + bottomRight.y) / 2);
            centerRight.set((bottomRight.x + topRight.x) / 2, (bottomRight.y + topRight.y) / 2);
            centerLeft.set((topLeft.x + bottomLeft.x) / 2, (topLeft.y + bottomLeft.y) / 2);
        }
    }

    /**
     * Moves the left edge, shifting topLeft and bottomLeft together under the same all-or-nothing
     * rule as moveCenterTop.
     */
    public void moveCenterLeft(int offsetX, int offsetY) {
        int x, y;
        boolean bound;

        //处理topLeft
        boolean bound1 = false;
        x = topLeft.x + offsetX;
        if (x > rightBound) {
            x = rightBound;
            bound1 = true;
        }
        if (x < leftBound) {
            x = leftBound;
            bound1 = true;
        }
        y = topLeft.y + offsetY;
        if (y > bottomBound) {
            y = bottomBound;
            bound1 = true;
        }
        if (y < topBound) {
            y = topBound;
            bound1 = true;
        }
        Point topLeftTemp = new Point(x, y);

        if (isInsideEdge(topLeftTemp, bottomLeft, bottomRight))
            bound1 = true;
        if (!isInsideEdge(topLeftTemp, topRight, bottomRight))
            bound1 = true;
        if (!isInsideEdge(topLeftTemp, topRight, bottomLeft))
            bound1 = true;

        //处理bottomLeft
        boolean bound2 = false;
        x = bottomLeft.x + offsetX;
        if (x > rightBound) {
            x = rightBound;
            bound2 = true;
        }
        if (x < leftBound) {
            x = leftBound;
            bound2 = true;
        }
        y = bottomLeft.y + offsetY;
        if (y > bottomBound) {
            y = bottomBound;
            bound2 = true;
        }
        if (y < topBound) {
            y = topBound;
            bound2 = true;
        }
        Point bottomLeftTemp = new Point(x, y);

        if (!isInsideEdge(bottomLeftTemp, topLeft, topRight))
            bound2 = true;
        if (!isInsideEdge(bottomLeftTemp, topRight, bottomRight))
            bound2 = true;
        if (!isInsideEdge(bottomLeftTemp, topLeft, bottomRight))
            bound2 = true;

        bound = bound1 || bound2;

        if (!bound) {
            topLeft.set(topLeftTemp.x, topLeftTemp.y);
            bottomLeft.set(bottomLeftTemp.x, bottomLeftTemp.y);

            centerLeft.set((topLeft.x + bottomLeft.x) / 2, (topLeft.y + bottomLeft.y) / 2);
            centerBottom.set((bottomLeft.x + bottomRight.x) / 2, (bottomLeft.y + bottomRight.y) / 2);
            centerTop.set((topLeft.x + topRight.x) / 2, (topLeft.y + topRight.y) / 2);
        }
    }

    // Sign of the cross product: whether target lies on the non-negative side of the line start -> end
    private boolean isInsideEdge(Point target, Point start, Point end) {
        Log.e("@#", "p1.x" + start.x + " p1.y" + start.y + "---p2.x" + end.x + " p2.y" + end.y);
        // Zero counts as inside, so a point exactly on the line passes. Example: start (0,0), end
        // (0,100), target (10,50) give 0 * 50 - 100 * 10 = -1000, so a point right of a downward
        // line is outside.
        return (end.x - start.x) * (target.y - start.y) - (end.y - start.y) * (target.x - start.x) >= 0;
    }

    /**
     * Reports through the listener null when the outline's bounding box is empty; otherwise the
     * masked bounding-box bitmap or, with isPerspectiveTransform, that region warped to a
     * rectangle.
     */
    public void cropBitmap(OnCropListener listener, boolean isPerspectiveTransform) {
        // topLeft stays null until resetPoints has run; returning here skips the listener
        // entirely.
        if (topLeft == null)
            return;

        // The bitmap is drawn into imageRect, so that rectangle's size maps view to bitmap.
        int bw = bitmap.getWidth(), bh = bitmap.getHeight();
        // vw and vh are the image rectangle's size in view pixels; the integer division below
        // truncates each mapped coordinate.
        int vw = rightBound - leftBound, vh = bottomBound - topBound;

        // View to bitmap: subtract the image origin, then scale. Example: a 2000 px wide bitmap
        // drawn 1000 px wide from leftBound 0 maps the view x 500 to 1000.
        Point topLeftPoint = new Point((topLeft.x - leftBound) * bw / vw, (topLeft.y - topBound) * bh / vh);
        Point topRightPoint = new Point((topRight.x - leftBound) * bw / vw, (topRight.y - topBound) * bh / vh);
        Point bottomLeftPoint = new Point((bottomLeft.x - leftBound) * bw / vw, (bottomLeft.y - topBound) * bh / vh);
        Point bottomRightPoint = new Point((bottomRight.x - leftBound) * bw / vw, (bottomRight.y - topBound) * bh / vh);
        Log.e("stk", "bitmapPoints=" + topLeftPoint.toString() + " " + topRightPoint.toString() +
                " " + bottomRightPoint.toString() + " " + bottomLeftPoint.toString() + " ");

        // A transparent canvas one pixel larger than the bitmap each way receives the masked
        // image; pixels outside the outline stay fully transparent.
        Bitmap croppedBitmap = Bitmap.createBitmap(bitmap.getWidth() + 1, bitmap.getHeight() + 1, Bitmap.Config.ARGB_8888);

        final Canvas canvas = new Canvas(croppedBitmap);
        final Paint paint = new Paint();
        final Path path = new Path();
        path.moveTo(topLeftPoint.x, topLeftPoint.y);
        path.lineTo(topRightPoint.x, topRightPoint.y);
        path.lineTo(bottomRightPoint.x, bottomRightPoint.y);
        path.lineTo(bottomLeftPoint.x, bottomLeftPoint.y);
        path.close();
        // The path is filled with the default opaque paint and serves as the mask for the next
        // draw.
        canvas.drawPath(path, paint);
        // SRC_IN keeps bitmap pixels only where the mask already has alpha, giving the bitmap
        // clipped to the quadrilateral.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);

        // Bounding box in bitmap pixels, each side taken from the two corners on it. Example:
        // corners TL (100,50), TR (400,80), BR (420,300), BL (90,310) give left 90, top 50, right
        // 420, bottom 310, a box 330 by 260.
        Rect rect = new Rect(Math.min(topLeftPoint.x, bottomLeftPoint.x), Math.min(topLeftPoint.y, topRightPoint.y),
                Math.max(bottomRightPoint.x, topRightPoint.x), Math.max(bottomRightPoint.y, bottomLeftPoint.y));

        Bitmap result;
        //有截取的区域
        if (rect.width() > 0 && rect.height() > 0) {
            // Trims the masked image to the bounding box; the area between the quadrilateral and
            // the box stays transparent.
            result = Bitmap.createBitmap(croppedBitmap, rect.left, rect.top, rect.width(), rect.height());
        } else {
            // An empty box, e.g. left and right corners mapping to the same bitmap column, reports
            // null.
            listener.onCropped(null);
            return;
        }

        // Without perspective the trimmed, masked image is returned as is.
        if (!isPerspectiveTransform) {
            listener.onCropped(result);
        } else {
            Point cutTopLeftPoint = new Point();
            Point cutTopRightPoint = new Point();
            Point cutBottomleftPoint = new Point();
            Point cutBottomRightPoint = new Point();

            // Each cut point is a corner relative to the box's origin, found by checking which
            // neighbour sticks out further. With the example corners: topLeft (10,0), topRight
            // (310,30), bottomRight (330,250), bottomLeft (0,260), each corner minus (90,50).
            cutTopLeftPoint.x = topLeftPoint.x > bottomLeftPoint.x ? topLeftPoint.x - bottomLeftPoint.x : 0;
            cutTopLeftPoint.y = topLeftPoint.y > topRightPoint.y ? topLeftPoint.y - topRightPoint.y : 0;

            cutTopRightPoint.x = topRightPoint.x > bottomRightPoint.x ? rect.width() : rect.width() - Math.abs(bottomRightPoint.x - topRightPoint.x);
            cutTopRightPoint.y = topLeftPoint.y > topRightPoint.y ? 0 : Math.abs(topLeftPoint.y - topRightPoint.y);

            cutBottomleftPoint.x = topLeftPoint.x > bottomLeftPoint.x ? 0 : Math.abs(topLeftPoint.x - bottomLeftPoint.x);
            cutBottomleftPoint.y = bottomLeftPoint.y > bottomRightPoint.y ? rect.height() : rect.height() - Math.abs(bottomRightPoint.y - bottomLeftPoint.y);

            cutBottomRightPoint.x = topRightPoint.x > bottomRightPoint.x ? rect.width() - Math.abs(bottomRightPoint.x - topRightPoint.x) : rect.width();
            cutBottomRightPoint.y = bottomLeftPoint.y > bottomRightPoint.y ? rect.height() - Math.abs(bottomRightPoint.y - bottomLeftPoint.y) : rect.height();

            Log.e("stk", result.getWidth() + "x" + result.getHeight());
            Log.e("stk", "cutPoints=" + cutTopLeftPoint.toString() + " " + cutTopRightPoint.toString() +
                    " " + cutBottomRightPoint.toString() + " " + cutBottomleftPoint.toString() + " ");

            int bitmapWidth = result.getWidth();
            int bitmapHeight = result.getHeight();

            // src and dst list points in the same order, top-left, top-right, bottom-right,
            // bottom-left, which is how setPolyToPoly pairs them.
            float[] src = {
                    cutTopLeftPoint.x, cutTopLeftPoint.y,
                    cutTopRightPoint.x, cutTopRightPoint.y,
                    cutBottomRightPoint.x, cutBottomRightPoint.y,
                    cutBottomleftPoint.x, cutBottomleftPoint.y};

            float[] dst = {
                    0, 0,
                    bitmapWidth, 0,
                    bitmapWidth, bitmapHeight,
                    0, bitmapHeight};

            // Maps the cut quadrilateral onto the full rectangle of the result
            Matrix matrix = new Matrix();
            matrix.setPolyToPoly(src, 0, dst, 0, 4);

            // The output keeps the trimmed image's size, so the warp stretches the quadrilateral
            // to fill that same width and height.
            Bitmap bitmapDrawTarget = Bitmap.createBitmap(result.getWidth(), result.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas1 = new Canvas(bitmapDrawTarget);
            canvas1.concat(matrix);

            // The mesh is a regular grid over the trimmed image, so it adds no distortion itself;
            // the warp comes from the matrix concatenated onto canvas1, applied to the 40 by 40
            // cells of the grid.
            float[] verts = createMeshGrid(result.getWidth(), result.getHeight());
            canvas1.drawBitmapMesh(result, meshColumns, meshRows, verts, 0, null, 0, null);
            listener.onCropped(bitmapDrawTarget);
        }
    }

    /**
     * Builds a regular grid of x, y vertex pairs, row by row, covering width by height. Example:
     * width 330 over 40 columns gives dx 8.25, so the last column sits at x 330.
     */
    private float[] createMeshGrid(int width, int height) {
        float[] verts = new float[(meshColumns + 1) * (meshRows + 1) * 2];
        float dx = width / (float) meshColumns;
        float dy = height / (float) meshRows;
        for (int row = 0; row <= meshRows; row++) {
            for (int column = 0; column <= meshColumns; column++) {
                // The row stride uses meshRows + 1, which equals a row of meshColumns + 1 vertices
                // while both counts are 40.
                verts[(row * (meshRows + 1) * 2) + (column * 2) + 0] = column * dx;
                verts[(row * (meshRows + 1) * 2) + (column * 2) + 1] = row * dy;
            }
        }

        return verts;
    }

    /**
     * Reports whether any corner differs from the position resetPoints gave it on the image
     * rectangle's corners; midpoints are not compared since they follow the corners. It reads the
     * corners, so the points must have been laid out first.
     */
    public boolean isModified() {
        boolean modified = false;
        if (topLeft.x != leftBound || topLeft.y != topBound)
            modified = true;
        if (topRight.x != rightBound || topRight.y != topBound)
            modified = true;
        if (bottomLeft.x != leftBound || bottomLeft.y != bottomBound)
            modified = true;
        if (bottomRight.x != rightBound || bottomRight.y != bottomBound)
            modified = true;
        return modified;
    }
}
