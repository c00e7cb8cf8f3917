package com.smart.qrcode.module.main.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.smart.qrcode.pro.R;

public class SecondPagerToolBar extends RelativeLayout implements View.OnClickListener {

	private TextView titleText;

	private AppCompatImageView backButton;

	private LinearLayout rightContent;

	public SecondPagerToolBar(Context context) {
		this(context, null);
	}

	public SecondPagerToolBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SecondPagerToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// The inflated layout must supply these three ids; without the back button the next line
		// fails.
		titleText = findViewById(R.id.toolbar_title);
		backButton = findViewById(R.id.toolbar_back);
		backButton.setOnClickListener(this);
		backButton.setBackgroundResource(R.drawable.bg_ripple_title);
		rightContent = findViewById(R.id.toolbar_right_content);
	}

	/**
	 * The index is the child index inside rightContent. It is also stored
	 * as the tag and later reported as the position, so it must be a valid index, and the view
	 * must have no id for its clicks to reach onRightItemClick.
	 */
	public void addRightView(View view, int index) {
		rightContent.addView(view, index);
		view.setTag(index);
		view.setOnClickListener(this);
	}

	public void addRightView(View view) {
		addRightView(view, 0);
	}

	public LinearLayout getRightContent() {
		return rightContent;
	}

	public void setTitleTxt(String text) {
		titleText.setText(text);
	}

	/**
	 * Replacing the listener takes this class off the back button, so ToolBarCallback.onBackClick
	 * no longer fires.
	 */
	public void setBackBtnOnClickListener(OnClickListener listener) {

		backButton.setOnClickListener(listener);
	}

	public void setBackBtnRes(int resId) {
		backButton.setImageResource(resId);
	}

	private ToolBarCallback callback;

	public void setCallback(ToolBarCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			// Only id-less views added through addRightView arrive here, and
			// their tag is always the Integer set there.
			case View.NO_ID:
				int position = (int) v.getTag();
				if (callback != null) {
					callback.onRightItemClick(position);
				}
				break;
			case R.id.toolbar_back:

				if (callback != null) {
					callback.onBackClick();
				}

				break;
		}
	}

	public interface ToolBarCallback {

		public void onRightItemClick(int position);

		public void onBackClick();
	}
}
