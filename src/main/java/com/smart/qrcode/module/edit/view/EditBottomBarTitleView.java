/*
 * Bottom bar whose center slot is a centered, bold, 16sp title in a color from resources; setTitle
 * replaces its text.
 */
package com.smart.qrcode.module.edit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.smart.qrcode.pro.R;

public class EditBottomBarTitleView extends EditBottomBarView implements View.OnClickListener {

    /**
     * Assigned by createCenterView while the base constructor runs, before this class's field
     * initializers; it has no initializer so that value is not reset to null afterwards.
     */
    private TextView titleView;

    public EditBottomBarTitleView(Context context) {
        this(context, null);
    }

    public EditBottomBarTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditBottomBarTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override protected View createCenterView() {
        titleView = new TextView(getContext());
        FrameLayout.LayoutParams lp =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        titleView.setTextColor(getResources().getColor(R.color.color_BBBCC1));
        // The single-argument setTextSize takes scaled pixels, so this is 16sp.
        titleView.setTextSize(16);
        titleView.getPaint().setFakeBoldText(true);
        titleView.setLayoutParams(lp);
        return titleView;
    }

    public void setTitle(String title) {
        // Usable once construction has finished, since titleView is created inside the base
        // constructor.
        titleView.setText(title);
    }
}
