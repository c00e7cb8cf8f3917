/*
 * Horizontal tab bar: each item added through addItem gets equal width, and after the children
 * draw, the bar paints a bottom divider, a rounded indicator and vertical separators on top of
 * them. The indicator's place comes from percent, a fractional tab index that updateIndicatorRect
 * turns into a rectangle; it reruns on size changes and on every setter that affects the
 * rectangle. onPageScrolled drives both the per-item fades and percent. Clicks on TitleItemView
 * children go to the registered callback.
 */
package com.smart.qrcode.module.main.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import unnamed.ScreenUtil;

/**
 * Tab标签导航条的简单封装
 */
public class TitleLayout extends LinearLayout implements View.OnClickListener {
	/**
	 * Fractional tab index: 1.5 places the indicator halfway between tab 1 and tab 2.
	 */
	private float percent = 0.f;
	/**
	 * Share of one tab's width the indicator covers, centred in that tab.
	 */
	private float indicatorWidthPercent = 1.0f;
	private boolean showDividers = false;
	private int dividerWidth = 1;
	/**
	 * Indicator thickness: the rectangle's top edge sits this far above its bottom edge.
	 */
	private int indicatorInset;
	/**
	 * Height of each vertical separator, centred vertically.
	 */
	private int lineMargin;

	private boolean drawIndicator = true;
	// Set by setLineColor: the indicator then takes that colour instead of the gradient.
	private boolean lineColorSet;

	private RectF indicatorRect;

	private Paint indicatorPaint;
	private Paint dividerPaint;
	/**
	 * 选中模块底端划线的padding<br>
	 */
	private int lineBottomPadding = 0;
	/**
	 * 各标签的布局性质。初始化之后不再发生变化。
	 */
	private LinearLayout.LayoutParams itemLayoutParams;

	private TitleItemClickListener callback;

	public interface TitleItemClickListener {
		public void onItemClick(TitleItemView item);
	}

	public TitleLayout(Context context) {
		super(context);

		// One LayoutParams object is shared by every item; width 0 with weight 1 splits the bar's
		// width evenly among the tabs.
		itemLayoutParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f);

		initPaints();
	}

	public TitleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		itemLayoutParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f);

		initPaints();
	}

	private void initPaints() {
		indicatorInset = ScreenUtil.dpToPx(getContext(), 2);
		lineMargin = ScreenUtil.dpToPx(getContext(), 18);

		indicatorPaint = new Paint();
		indicatorPaint.setAntiAlias(true);

		indicatorRect = new RectF();
		dividerPaint = new Paint();
		dividerPaint.setAntiAlias(true);
		dividerPaint.setColor(Color.WHITE);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The indicator rectangle depends on width and height, so it must be recomputed whenever
		// the size changes.
		updateIndicatorRect(w, h);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);

		/*
		 *	绘制底端分隔线
		 */
		if (showDividers) {
			canvas.drawLine(0, getHeight() - 1, getWidth(), getHeight(), dividerPaint);
		}
		/*
		 *	绘制指示线
		 */
		if (drawIndicator) {
			// A new gradient is built on each draw because it spans the rectangle's current left
			// and right edges; after setLineColor the shader is cleared so the paint's solid
			// colour shows.
			indicatorPaint.setShader(lineColorSet ? null : new LinearGradient(
					indicatorRect.left,
					0,
					indicatorRect.right,
					0,
					Color.parseColor("#99ffff"),
					Color.parseColor("#66ffcc"),
					Shader.TileMode.CLAMP));
			canvas.drawRoundRect(indicatorRect, ScreenUtil.dpToPx(getContext(), 1), ScreenUtil.dpToPx(getContext(), 1), indicatorPaint);
		}
		/*
		 *	绘制分隔线
		 */
		int count = getChildCount();
		if (count >= 2 & showDividers) {
			int width = getWidth();
			// Integer split: a width of 1000 with 3 children gives 333, so separators are drawn at
			// x 333 and 666.
			int baseX = width / count;

			// Centres the separators: with a height of 48px and a lineMargin of 36px, they run
			// from y 6 to y 42.
			int drawTop = (getHeight() - lineMargin) / 2;
			int drawBottom = getHeight() - drawTop;
			for (int i = 1; i < count; i++) {
				canvas.drawLine(baseX * i, drawTop, baseX * i + dividerWidth, drawBottom, dividerPaint);
			}
		}
	}

	public void setPercent(float percent) {
		this.percent = percent;
		updateIndicatorRect(getWidth(), getHeight());
		invalidate();
	}

	/**
	 * 指示线与底端之间的距离
	 */
	public void setLineBottomPadding(int padding) {
		if (lineBottomPadding != padding) {
			lineBottomPadding = padding;
			updateIndicatorRect(getWidth(), getHeight());
			invalidate();
		}
	}

	public void setLinePercent(float percent) {
		if (indicatorWidthPercent == percent) {
			return;
		}
		indicatorWidthPercent = percent;
		updateIndicatorRect(getWidth(), getHeight());
		invalidate();
	}

	public void setLineColor(int color) {
		indicatorPaint.setColor(color);
		lineColorSet = true;
		invalidate();
	}

	public void setDrawLine(boolean draw) {
		// There is no invalidate here, so the change shows only at the next redraw.
		drawIndicator = draw;
	}

	private void updateIndicatorRect(int w, int h) {
		int count = 1;
		// Treats zero children as one, so the width division below never divides by zero.
		if (getChildCount() > 1) {
			count = getChildCount();
		}
		//当前百分比不应大于conunt的实际标签数量-1。如果大于，则置为count-1对应的最大百分比。
		float per = percent;
		// Only the upper bound is clamped, to the last tab; a negative percent passes through
		// unchanged.
		if (per > count - 1) {
			per = count - 1;
		}
		int width = w / count;
		int insetShort;
		int l = (int) (width * per);
		//按indicatorWidthPercent缩短线长
		insetShort = ((int) (width * (1.f - indicatorWidthPercent) / 2));
		// Example: w 900, 3 tabs, per 1.5, width percent 0.5 gives width 300 and insetShort 75, so
		// l = 450 + 75 = 525 and r = 450 + 300 − 75 = 675.
		int r = (int) (width * per + width - insetShort);
		l += insetShort;

		indicatorRect.set(l, h - indicatorInset - lineBottomPadding, r, h - lineBottomPadding);
	}

	public void addItem(View childView) {

		// A null view is ignored and gets no listener.
		if (childView == null) {
			return;
		}

		childView.setOnClickListener(this);
		addView(childView, itemLayoutParams);
	}

	/**
	 * Example: at position 1 with an offset of 0.3, item 1 gets a progress of 0.3 and so shows
	 * mostly its cover, item 2 gets 0.7, and every other item gets 1 with its cover hidden.
	 */
	public void onPageScrolled(final int selectedPosition, float positionOffset) {
		int count = getChildCount();

		for (int i = 0; i < count; i++) {
			View child = this.getChildAt(i);
			if (child instanceof TitleItemView) {
				TitleItemView item = ((TitleItemView) child);

				if (i == selectedPosition) {
					item.setProgress(positionOffset);
				} else if (i == selectedPosition + 1) {
					item.setProgress(Math.abs(1.f - positionOffset));
				} else {
					item.setProgress(1.f);
				}
			}
		}

		setPercent(selectedPosition + positionOffset);
	}

	/**
	 * Passes true to the child at position and false to the other TitleItemView children.
	 */
	public void setTitleItemSelected(int position) {
		int count = getChildCount();

		for (int i = 0; i < count; i++) {
			View childAt = getChildAt(i);
			if (childAt instanceof TitleItemView) {
				((TitleItemView) childAt).setTitleSelected(position == i);
			}
		}
	}

	public void setCallback(TitleItemClickListener callback) {
		this.callback = callback;
	}

	@Override
	public void onClick(View v) {
		if (callback == null) {
			return;
		}
		// Non-TitleItemView views added through addItem still use this listener, but their clicks
		// trigger no callback.
		if (v instanceof TitleItemView) {
			callback.onItemClick((TitleItemView) v);
		}
	}
}
