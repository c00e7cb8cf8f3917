/*
 * Builds a tab item entirely in code: a 24dp box holding two stacked images above a box holding
 * two overlaid labels, all centred in this ripple-backed layout. A single progress value
 * cross-fades the layers: refreshViews gives the title image and text an alpha of progress and the
 * cover image 1 − progress, and it fades the cover text the same way only when that text is shown.
 * The colour and progress setters call refreshViews after storing their values, while the text,
 * size and bold setters apply to both labels so they stay in step. Only the one-argument
 * constructor creates these child views.
 */
package com.smart.qrcode.module.main.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.smart.qrcode.pro.R;

import unnamed.ScreenUtil;

/**
 * Title
 * {@link TitleLayout}
 */
public class TitleItemView extends RippleRelativeLayout {
	private int tagIndex = 0;
	private float coverAlpha = 0.5f;
	/**
	 * Stays -1 until setTitleImage(int) records an id; setTitleImage(Drawable) leaves it
	 * unchanged, so getResId can return -1 or an older id after a drawable is set.
	 */
	private int resId = -1;

	private ImageView titleImage;
	/**
	 * 渐变覆盖模式
	 */
	private ImageView coverImage;

	private TextView titleText;
	/**
	 * 渐变覆盖模式
	 */
	private GradualTextView coverText;

	private int textColor;
	private int titleCoverColor;
	private boolean showTextCover;
	/**
	 * Cross-fade position: 1 shows only the title layers and 0 shows only the cover layers. It is
	 * passed straight to setAlpha with no clamping here.
	 */
	private float progress;

	private int flag;

	public TitleItemView(Context context) {
		super(context);

		//根布局(放置图标与titleText)
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);

		titleImage = new ImageView(context);
		titleImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

		coverImage = new ImageView(context);
		coverImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

		RelativeLayout imageViewsLayout = new RelativeLayout(context);

		// Both images share one 24dp LayoutParams with no positioning rules, so they overlap at
		// the same spot and coverImage, added second, draws on top.
		RelativeLayout.LayoutParams imageViewsLp = new RelativeLayout.LayoutParams(ScreenUtil.dpToPx(context, 24), ScreenUtil.dpToPx(context, 24));
		imageViewsLayout.addView(titleImage, imageViewsLp);
		imageViewsLayout.addView(coverImage, imageViewsLp);

		LinearLayout.LayoutParams ivlp = new LinearLayout.LayoutParams(ScreenUtil.dpToPx(context, 24), ScreenUtil.dpToPx(context, 24));
		ivlp.gravity = Gravity.CENTER_HORIZONTAL;

		layout.addView(imageViewsLayout, ivlp);

		titleText = new TextView(context);
		titleText.setTextSize(10.f);
		titleText.setMaxLines(1);

		coverText = new GradualTextView(context);
		coverText.setTextSize(10.f);
		coverText.setMaxLines(1);
		// The cover label starts hidden; only setShowTextCover(true) makes it visible.
		coverText.setVisibility(GONE);

		RelativeLayout textViewsLayout = new RelativeLayout(context);

		RelativeLayout.LayoutParams tvlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		textViewsLayout.addView(titleText, tvlp);
		textViewsLayout.addView(coverText, tvlp);

		textColor = getResources().getColor(R.color.nav_text_sel);

		progress = 0.f;

		// Applies the starting progress of 0, so the title image and text start fully transparent
		// and the cover image starts opaque until a caller sets progress.
		refreshViews();

		LinearLayout.LayoutParams tvlp2 = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		tvlp2.gravity = Gravity.CENTER;
		tvlp2.topMargin = (ScreenUtil.dpToPx(context, 4));

		layout.addView(textViewsLayout, tvlp2);

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);

		addView(layout, lp);
		setBackground(getResources().getDrawable(R.drawable.bg_ripple_title));
	}

	public TitleItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTagIndex(int tagIndex) {
		this.tagIndex = tagIndex;
	}

	public int getTagIndex() {
		return tagIndex;
	}

	/**
	 * TitleLayout.onPageScrolled calls this on every scroll step, so each call immediately
	 * restyles the views.
	 */
	public void setProgress(float progress) {
		this.progress = progress;
		refreshViews();
	}

	public void setTextColorAndAlpha(int textColor, float coverAlpha) {
		this.textColor = textColor;
		this.coverAlpha = coverAlpha;
		refreshViews();
	}

	public void setTitleCoverColor(int titleCoverColor) {
		this.titleCoverColor = titleCoverColor;
		refreshViews();
	}

	public void setTitleImage(int resId) {
		this.resId = resId;
		titleImage.setImageResource(resId);
	}

	public void setCoverImage(int resId) {
		this.coverImage.setImageResource(resId);
	}

	public void setTitleImage(Drawable drawable) {
		titleImage.setImageDrawable(drawable);
	}

	public void setText(String text) {
		titleText.setText(text);
		coverText.setText(text);
	}

	/**
	 * The title text colour is reapplied on each refresh, so a colour from setTextColorAndAlpha
	 * lasts across later progress changes.
	 */
	private void refreshViews() {
		titleImage.setAlpha(progress);
		coverImage.setAlpha(1.f - progress);

		titleText.setTextColor(textColor);
		titleText.setAlpha(progress);

		// While the cover text is hidden its alpha is not updated, so after setShowTextCover(true)
		// it keeps its old alpha until the next refresh.
		if (showTextCover) {
			coverText.setAlpha(1.f - progress);
		}
	}

	public void setShowTextCover(boolean showTextCover) {
		this.showTextCover = showTextCover;
		if (showTextCover) {
			coverText.setVisibility(VISIBLE);
		} else {
			coverText.setVisibility(GONE);
		}
	}

	/**
	 * Hides the whole image box, both images included, and removes the 4dp top margin from the
	 * label box so the text moves to the top of the column.
	 */
	public void hideCover() {
		((RelativeLayout) coverImage.getParent()).setVisibility(View.GONE);
		try {
			// The cast works because the label box was added with LinearLayout params; any
			// exception is printed and the margin is left as it was.
			LinearLayout.LayoutParams layoutParams = ((LinearLayout.LayoutParams) ((RelativeLayout) coverText.getParent()).getLayoutParams());
			layoutParams.topMargin = 0;
			((RelativeLayout) coverText.getParent()).setLayoutParams(layoutParams);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setTextSize(int size) {
		// Sizes are in raw pixels here, not the scaled units of the 10-unit default set in the
		// constructor.
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		coverText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}

	public void setBoldText() {
		titleText.getPaint().setFakeBoldText(true);
		coverText.getPaint().setFakeBoldText(true);
	}

	public void setGradientColors(int startColor, int endColor) {
		// Only the cover label gets these colours; the title label keeps textColor.
		coverText.setColors(startColor, endColor);
	}

	public void setTitleSelected(boolean selected) {

	}

	public int getResId() {
		return resId;
	}


	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}
}
