/*
 * Abstract bottom bar that inflates a layout holding back and OK buttons and a center container,
 * asks the subclass for the center content, and forwards the two button clicks to an optional
 * callback. Without a callback, clicks are ignored.
 */
package com.smart.qrcode.module.edit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.smart.qrcode.pro.R;

public abstract class EditBottomBarView extends FrameLayout implements View.OnClickListener {

    private ImageView backButton;
    private ImageView okButton;

    protected FrameLayout centerContainer;
    private EditBottomBarCallback callback;

    public EditBottomBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditBottomBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initViews runs inside this constructor, so a subclass's createCenterView is called
        // before that subclass's own constructor body has run.
        initViews(attrs);
    }

    protected void initViews(AttributeSet attrs) {
        // Passing this as the root attaches the inflated children directly to this FrameLayout.
        LayoutInflater.from(getContext()).inflate(R.layout.view_edit_bottom_bar, this);
        backButton = findViewById(R.id.edit_bottom_bar_back);
        okButton = findViewById(R.id.edit_bottom_bar_ok);
        centerContainer = findViewById(R.id.center_container);

        backButton.setOnClickListener(this);
        okButton.setOnClickListener(this);

        centerContainer.addView(createCenterView());
    }

    protected abstract View createCenterView();

    public void setCallback(EditBottomBarCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        if (callback == null) {
            return;
        }

        // Buttons are matched by identity; clicks from any other view do nothing.
        if (v == backButton) {
            callback.onBackClicked();
        } else if (v == okButton) {
            callback.onOkClicked();
        }
    }

    public interface EditBottomBarCallback {
        void onBackClicked();
        void onOkClicked();
    }
}
