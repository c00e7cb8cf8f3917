/*
 * Image view that fits a bitmap centered through its image matrix, clips drawing to the picture
 * area, and overlays a dashed rule-of-thirds grid. It turns in quarter steps by animating its own
 * rotation and scale. rotateLeft and rotateRight change rotationAngle at once and start a 200 ms
 * animation, and further turns are ignored until it ends. getRotateBitmap bakes the state into a
 * new bitmap: baseRotation with a fit scale, then the flips, then rotationAngle, with width and
 * height swapped for quarter turns. A layout change or a new drawable refits the matrix.
 */
package com.smart.qrcode.module.edit.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.smart.qrcode.module.AppApplication;

import unnamed.ScreenUtil;

public class RotationView extends AppCompatImageView {

  /**
   * Angle in degrees applied to the bitmap in getRotateBitmap together with the fit scale from
   * computeFitScale; getRotate returns it.
   */
  private float baseRotation;
  /**
   * Target view rotation in degrees; rotateLeft lowers it by 90 and rotateRight raises it by 90,
   * and it is resynced from getRotation when an animation ends.
   */
  private float rotationAngle;
  /**
   * Target view scale; a negative sign carries a flip on that axis.
   */
  private float scaleX = 1.0f, scaleY = 1.0f;

  private boolean flipX, flipY;
  private boolean animating;

  /**
   * Set when a drawable arrives so the next onLayout refits even if the bounds did not change.
   */
  private boolean pendingLayout;

  private Paint gridPaint;
  private Path gridPath = new Path();

  private Matrix imageMatrix;
  /**
   * Bitmap bounds mapped into view coordinates; stays null until a bitmap drawable has been fitted
   * into a view of non-zero size, and rotateBy and onDraw check for that.
   */
  private RectF imageRect;

  public RotationView(Context context) {
    this(context, null);
  }

  public RotationView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public RotationView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    // MATRIX scale type lets the matrix set in updateImageMatrix alone decide where the bitmap is
    // drawn.
    setScaleType(ImageView.ScaleType.MATRIX);

    gridPaint = new Paint();
    gridPaint.setColor(0x80FFFFFF);
    gridPaint.setStyle(Paint.Style.STROKE);
    gridPaint.setStrokeWidth(ScreenUtil.dpToPx(AppApplication.getAppContext(), 1f));
    // Dash pattern of 4dp drawn and 1.2dp gap.
    gridPaint.setPathEffect(new DashPathEffect(new float[]{
        ScreenUtil.dpToPx(getContext(), 4f),
        ScreenUtil.dpToPx(getContext(), 1.2f)
    }, 0));
  }

  public void rotateLeft() {
    rotateBy(90);
  }

  public void rotateRight() {
    rotateBy(-90);
  }

  private void rotateBy(int degrees) {
    if (animating) {
      return;
    }

    // Fits lazily when no layout pass has done it yet; if fitting still fails (no bitmap or zero
    // size), nothing rotates.
    if (imageRect == null) {
      updateImageMatrix();
    }

    if (imageRect == null) {
      return;
    }

    // Positive view rotation turns clockwise, so rotateLeft's 90 lowers the angle and turns
    // counter-clockwise; -90 from 0 is one left turn.
    rotationAngle -= degrees;

    animate().rotation(rotationAngle)
        .setDuration(200)
        .setListener(rotationListener)
        .start();

    // Java's % keeps the sign, so -270 % 360 is -270, and -270 / 90 is -3, whose absolute value 3
    // marks a quarter turn; 450 gives 90 / 90 = 1. Angles only move in steps of 90, so the
    // quotient is whole.
    if (Math.abs((rotationAngle % 360) / 90) == 1 ||
        Math.abs((rotationAngle % 360) / 90) == 3) {
      //说明在旋转了 90，270 或者 -90，-270度
      //将图片的长边缩放到View的宽或高
      if (imageRect.height() > imageRect.width()) {
        scaleX = getWidth() / imageRect.height() * (flipX ? -1 : 1);
        scaleY = getWidth() / imageRect.height() * (flipY ? -1 : 1);
      } else {
        // For a wide image, its width becomes vertical: view 1000x800 and image 1000x500 give 800
        // / 1000 = 0.8, showing 400x800.
        scaleX = getHeight() / imageRect.width() * (flipX ? -1 : 1);
        scaleY = getHeight() / imageRect.width() * (flipY ? -1 : 1);
      }
    } else {
      //在旋转0，180，360，-180，-360度
      scaleX = 1 * (flipX ? -1 : 1);
      scaleY = 1 * (flipY ? -1 : 1);
    }
    animate()
        .scaleX(scaleX)
        .scaleY(scaleY)
        .setDuration(200)
        .start();
  }

  private AnimatorListenerAdapter rotationListener = new AnimatorListenerAdapter() {
    @Override
    public void onAnimationStart(Animator animation) {
      animating = true;
    }

    @Override public void onAnimationEnd(Animator animation) {
      animating = false;
      // Keeps rotationAngle equal to the view's real rotation once the animation stops.
      rotationAngle = getRotation();
    }
  };

  /**
   * A picture set after the view was laid out is fitted again on the next layout pass.
   */
  @Override public void setImageDrawable(Drawable drawable) {
    super.setImageDrawable(drawable);
    pendingLayout = true;
    requestLayout();
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);

    // changed covers new bounds, and pendingLayout covers a new drawable with the same bounds.
    if (changed || pendingLayout) {
      pendingLayout = false;
      updateImageMatrix();
    }
  }

  @Override protected void onDraw(Canvas canvas) {
    // limit drawing to the image area
    if (imageRect != null) {
      // Clipping before super.onDraw confines both the bitmap and the grid drawn after it to the
      // image area.
      canvas.clipRect(imageRect);
    }
    super.onDraw(canvas);
    if (imageRect != null) {
      // draw rule of thirds grid
      gridPath.reset();

      // Lines at 0.33 and 0.66 of the height, then of the width, across the image area only.
      gridPath.moveTo(imageRect.left, imageRect.top + imageRect.height() * 0.33f);
      gridPath.lineTo(imageRect.left + imageRect.width(),
          imageRect.top + imageRect.height() * 0.33f);

      gridPath.moveTo(imageRect.left, imageRect.top + imageRect.height() * 0.66f);
      gridPath.lineTo(imageRect.left + imageRect.width(),
          imageRect.top + imageRect.height() * 0.66f);

      gridPath.moveTo(imageRect.left + imageRect.width() * 0.33f, imageRect.top);
      gridPath.lineTo(imageRect.left + imageRect.width() * 0.33f,
          imageRect.top + imageRect.height());

      gridPath.moveTo(imageRect.left + imageRect.width() * 0.66f, imageRect.top);
      gridPath.lineTo(imageRect.left + imageRect.width() * 0.66f, imageRect.bottom);
      canvas.drawPath(gridPath, gridPaint);
    }
  }

  private void updateImageMatrix() {
    Drawable drawable = getDrawable();
    // Only a BitmapDrawable is fitted; any other drawable leaves the previous matrix and imageRect
    // in place.
    if (!(drawable instanceof BitmapDrawable)) {
      return;
    }

    Bitmap b = ((BitmapDrawable) drawable)
        .getBitmap();

    if (b == null) {
      return;
    }

    int bw = b.getWidth();
    int bh = b.getHeight();

    Rect viewRect = getViewRect();

    // A zero size means the view is not laid out yet, so fitting waits for onLayout.
    if (viewRect.width() == 0 || viewRect.height() == 0) {
      return;
    }

    int vw = viewRect.width();
    int vh = viewRect.height();

    imageMatrix = new Matrix();

    RectF src = new RectF(0, 0, bw, bh);
    RectF target = new RectF(0, 0, vw, vh);

    // CENTER scales both axes by one factor so the whole bitmap fits and is centered: a 2000x1000
    // bitmap in a 1000x800 view scales by 0.5 to 1000x500, giving imageRect (0, 150, 1000, 650).
    imageMatrix.setRectToRect(src, target, Matrix.ScaleToFit.CENTER);

    imageRect = new RectF(0, 0, bw, bh);
    imageMatrix.mapRect(imageRect);

    setImageMatrix(imageMatrix);
  }

  /**
   * Bounds in window coordinates; updateImageMatrix uses only its width and height.
   */
  public Rect getViewRect() {
    int[] location = new int[2];

    getLocationInWindow(location);
    int left = location[0];
    int top = location[1];

    return new Rect(left, top, left + getWidth(), top + getHeight());
  }

  public float getRotate() {
    return baseRotation;
  }

  public float getViewRotate() {
    return rotationAngle;
  }

  /**
   * True when either angle is not a multiple of 360 or a flip is set: rotationAngle -90 gives
   * true, -360 gives false.
   */
  public boolean isTransformed() {
    return !(baseRotation % 360 == 0 && rotationAngle % 360 == 0
        && !flipX && !flipY);
  }

  public Bitmap getRotateBitmap() {
    Drawable drawable = getDrawable();
    if (!(drawable instanceof BitmapDrawable)) {
      return null;
    }

    Bitmap b = ((BitmapDrawable) drawable).getBitmap();

    if (b == null) {
      return null;
    }

    int bw = b.getWidth();
    int bh = b.getHeight();

    Matrix m = new Matrix();
    // All steps pivot on the bitmap center, using integer halves of its size.
    m.postRotate(baseRotation, bw / 2, bh / 2);
    // With baseRotation 0 this scale is exactly 1, so the bitmap is unchanged by this step.
    float s = computeFitScale(baseRotation, bw, bh);
    m.postScale(s, s, bw / 2, bh / 2);
    m.postScale(flipX ? -1 : 1, flipY ? -1 : 1, bw / 2, bh / 2);
    boolean sizeUnchanged = false;
    // sizeUnchanged is true for multiples of 180 (0, ±180, ±360), where the rotation is applied
    // here and the size is unchanged.
    if (rotationAngle % 360 == 0
        || (Math.abs((rotationAngle % 360) / 90) != 1 &&
        Math.abs((rotationAngle % 360) / 90) != 3)) {
      m.postRotate(rotationAngle, bw / 2, bh / 2);
      sizeUnchanged = true;
    }

    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    paint.setFilterBitmap(true);

    // The output keeps the source size here; quarter turns of rotationAngle are handled below.
    Bitmap rotateBitmap = Bitmap.createBitmap(bw, bh, Bitmap.Config.ARGB_8888);
    new Canvas(rotateBitmap).drawBitmap(b, m, paint);

    //旋转角度不是90或270度时宽高不变，直接返回
    if (sizeUnchanged) {
      return rotateBitmap;
    }

    //旋转90或270度时，交换宽高后再旋转
    Matrix reverseRotateMatrix = new Matrix();
    reverseRotateMatrix.setRotate(rotationAngle, bw / 2, bh / 2);
    // Rotating about the old center leaves the content centered there, so it is shifted to the
    // center of the swapped bitmap: bw 400 and bh 800 give dd 200, moving the center from (200,
    // 400) to (400, 200) in an 800x400 bitmap.
    float dd = (bh - bw) / 2f;
    reverseRotateMatrix.postTranslate(dd, -dd);
    Bitmap reverseRotateBitmap = Bitmap.createBitmap(bh, bw, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(reverseRotateBitmap);
    canvas.drawBitmap(rotateBitmap, reverseRotateMatrix, paint);
    return reverseRotateBitmap;
  }

  /**
   * Only the absolute angle counts. The expression equals w·cosθ + h·sinθ, divided by w, when
   * width does not exceed height, and h·cosθ + w·sinθ, divided by h, otherwise; for θ between 0
   * and 90 that is the bounding-box width or height of the rotated bitmap over the original side.
   * For example, 3x4 at 90 degrees gives 4 / 3, and any size at 0 gives 1.
   */
  public float computeFitScale(float rotateDegree, float insideW, float insideH) {
    float fitScale;
    if (insideW <= insideH) {
      double a = insideW;
      double b = insideH;
      double alpha = Math.atan(b / a) - Math.toRadians(Math.abs(rotateDegree));
      double w = Math.sqrt(Math.pow(a, 2) + Math.pow(b, 2)) * Math.cos(alpha);
      fitScale = (float) (w / insideW);
    } else {
      double a = insideH;
      double b = insideW;
      // alpha + beta = 90; so alpha = 90 - beta
      double beta = Math.atan(a / b);
      double alpha = Math.toRadians(90) - beta - Math.toRadians(Math.abs(rotateDegree));
      double h = Math.sqrt(Math.pow(a, 2) + Math.pow(b, 2)) * Math.cos(alpha);
      fitScale = (float) (h / insideH);
    }
    return fitScale;
  }
}
