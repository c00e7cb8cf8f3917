/*
 * Draws the QR viewfinder: a shaded mask around a square frame, a gradient scan line sweeping down
 * the frame, and white corner brackets. onMeasure sizes the frame from the measure spec. onDraw
 * then makes sure a looping animator exists; its updates move scanLineY and invalidate the view,
 * so each frame's draw keeps the animation running. After stopAnimation drops the animator, the
 * next onDraw builds a new one. In edit mode nothing custom is drawn.
 */
package com.smart.qrcode.module.main.view.camera;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.smart.qrcode.pro.R;

public final class ScanFrameView extends View {

	/**
	 * frameTop and frameBottom hold the range the current animator was built for; frameTop is
	 * compared with frameRect.top to detect a moved frame.
	 */
	private int frameTop = 0;
	private int frameBottom  = 0;
	private ValueAnimator scanAnimator;
	private Rect frameRect;

	private int maskColor;

	private Paint framePaint;

	private Paint cornerPaint;

	private Paint scanLinePaint;

	private int gradientEndColor;
	private int gradientStartColor;
	private int scanLineY;
	/**
	 * Height of the gradient tail above the line: the frame height divided by 2.5.
	 */
	private int scanLineRange;
	private Paint maskPaint;
	public ScanFrameView(Context context) {
		this(context, null);
	}

	public ScanFrameView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ScanFrameView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		maskColor = ContextCompat.getColor(getContext(), R.color.scan_view_shadow_normal);
		initPaints();
	}

	private void initPaints() {
		maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		cornerPaint.setColor(Color.WHITE);
		cornerPaint.setStyle(Paint.Style.FILL);
		cornerPaint.setStrokeWidth(dpToPx(1));

		framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		framePaint.setColor(Color.WHITE);
		framePaint.setStrokeWidth(dpToPx(1));
		framePaint.setStyle(Paint.Style.STROKE);

		scanLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		scanLinePaint.setStrokeWidth(dpToPx(2));
		scanLinePaint.setStyle(Paint.Style.FILL);
		scanLinePaint.setDither(true);
		scanLinePaint.setColor(Color.parseColor("#00ffcc"));
		// Both fields are still 0 at this point, so the defaults always apply; the tail fades from
		// a fully transparent start to a partly opaque end at the line.
		if(gradientStartColor <= 0)
			gradientStartColor = Color.parseColor("#0000ffcc");

		if(gradientEndColor <= 0)
			gradientEndColor = Color.parseColor("#4c00ffcc");

	}

	private void startAnimation() {
		// Only a change in the frame's top triggers a rebuild: the old animator is cancelled and
		// the range and tail height are read again.
		if(this.frameTop != frameRect.top) {
			if(scanAnimator != null) {
				scanAnimator.cancel();
				scanAnimator = null;
			}

			frameTop = frameRect.top;
			frameBottom = frameRect.bottom;
			scanLineRange = (int) (frameRect.height() / 2.5);
		}

		if(scanAnimator == null) {
			// Moves scanLineY linearly from the top to the bottom of the frame in 1.5 s, then
			// restarts at the top, without end.
			scanAnimator = ValueAnimator.ofInt(frameTop, frameBottom);
			scanAnimator.setDuration(1500);
			scanAnimator.setInterpolator(new LinearInterpolator());
			scanAnimator.setRepeatMode(ValueAnimator.RESTART);
			scanAnimator.setRepeatCount(ValueAnimator.INFINITE);
			scanAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					scanLineY = (Integer) animation.getAnimatedValue();
					invalidate();
				}
			});
			scanAnimator.start();
		}
	}

	public void stopAnimation() {
		if(scanAnimator != null) {
			scanAnimator.end();
			scanAnimator.cancel();
			scanAnimator = null;
		}
	}



	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// The frame is a square whose side is 56% of the width, centred horizontally, with its
		// centre at 45% of the height. Example: at 1080x1920 the side is 604, left is 238 and top
		// is 864 - 302 = 562.
		int rWidth = (int) (width * 0.56);
		int left = (width - rWidth) / 2;
		int top = (int) (height * 0.45 - rWidth / 2.f);

		if(frameRect == null) {
			frameRect = new Rect(left, top, left+rWidth, top+rWidth);
		} else {
			frameRect.set(left, top, left+rWidth, top+rWidth);
		}
	}

	@SuppressLint("DrawAllocation")
	@Override
	public void onDraw(Canvas canvas) {
		if(isInEditMode()) {
			super.onDraw(canvas);
		} else {
			// Before the first measure there is no frame, so nothing is drawn and no animation
			// starts.
			if(frameRect == null) return;

			startAnimation();

			int width = getWidth();
			int height = getHeight();

			drawMask(canvas, frameRect, width, height);
			drawScanLine(canvas, frameRect);
			drawCorners(canvas, frameRect);
		}
	}

	private void drawMask(Canvas canvas, Rect frameRect, int width, int height) {
		maskPaint.setColor(maskColor);
		// Four bands surround the frame. Because the right and bottom bands start one pixel past
		// the Rect's exclusive edges, the clear hole includes the frame's last column and row.
		canvas.drawRect(0, 0, width, frameRect.top, maskPaint);
		canvas.drawRect(0, frameRect.top, frameRect.left, frameRect.bottom + 1, maskPaint);
		canvas.drawRect(frameRect.right + 1, frameRect.top, width, frameRect.bottom + 1, maskPaint);
		canvas.drawRect(0, frameRect.bottom + 1, width, height, maskPaint);
	}

	private void drawCorners(Canvas canvas, Rect frameRect) {
		canvas.drawRect(frameRect, framePaint);
		// Corner arms are 16% of the frame width and their thickness is 11% of that, capped at 15
		// px. A 604-wide frame gives 96 and 10; a 1000-wide frame gives 160 and 17, capped to 15.
		int length = (int) (frameRect.width() * 0.16);
		int tickness = (int) (length * 0.11);
		if (tickness > 15)
			tickness = 15;

		// Each corner is an L made of two rectangles: a vertical arm and a horizontal arm.
		canvas.drawRect(frameRect.left, frameRect.top, frameRect.left + tickness, frameRect.top + length, cornerPaint);
		canvas.drawRect(frameRect.left, frameRect.top, frameRect.left + length, frameRect.top + tickness, cornerPaint);

		canvas.drawRect(frameRect.right - tickness, frameRect.top, frameRect.right, frameRect.top + length, cornerPaint);
		canvas.drawRect(frameRect.right - length, frameRect.top, frameRect.right, frameRect.top + tickness, cornerPaint);

		canvas.drawRect(frameRect.left, frameRect.bottom - length, frameRect.left + tickness, frameRect.bottom, cornerPaint);
		canvas.drawRect(frameRect.left, frameRect.bottom - tickness, frameRect.left + length, frameRect.bottom, cornerPaint);

		canvas.drawRect(frameRect.right - tickness, frameRect.bottom - length, frameRect.right, frameRect.bottom, cornerPaint);
		canvas.drawRect(frameRect.right - length, frameRect.bottom - tickness, frameRect.right, frameRect.bottom, cornerPaint);
	}
	private void drawScanLine(Canvas canvas, Rect frameRect) {
		// The tail starts scanLineRange above the line but never above the frame top. With top 562
		// and a range of 241, a line at 700 draws its tail from 562, and a line at 900 draws it
		// from 659.
		int startY = scanLineY - frameRect.top > scanLineRange ? scanLineY - scanLineRange : frameRect.top;
		Shader shader = new LinearGradient(frameRect.left + frameRect.width() * 1.f / 2, startY, frameRect.left + frameRect.width() * 1.f / 2, scanLineY,
				new int[]{gradientStartColor, gradientEndColor}, new float[]{0f, 1f}, Shader.TileMode.CLAMP);
		float orginStrokeWidth = scanLinePaint.getStrokeWidth();
		// The gradient tail is drawn as a line as wide as the frame; the width and shader are then
		// restored, so the final 2 dp line at scanLineY uses the plain colour.
		scanLinePaint.setStrokeWidth(frameRect.width());
		scanLinePaint.setShader(shader);
		canvas.drawLine(frameRect.left + frameRect.width() * 1.f / 2, startY, frameRect.left + frameRect.width() * 1.f / 2, scanLineY, scanLinePaint);
		scanLinePaint.setStrokeWidth(orginStrokeWidth);
		scanLinePaint.setShader(null);
		canvas.drawLine(frameRect.left, scanLineY, frameRect.right, scanLineY, scanLinePaint);
	}

	/**
	 * Invalidating leads to onDraw, which calls startAnimation, so this also restarts the sweep
	 * after stopAnimation.
	 */
	public void redraw() {
		this.invalidate();
	}

	private  int dpToPx(int dp) {
		return com.snail.utilsdk.DisplayUtils.dpToPx(dp);
	}

}
