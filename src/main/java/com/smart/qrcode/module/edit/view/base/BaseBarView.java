/*
 * Base for vertical edit bars at the bottom of the editor. A subclass supplies the content, the
 * title and an edit code. addTitleBar appends a title strip whose back and OK buttons call back
 * into this view. Those callbacks go to the single registered OnEditFinishListener, with true for
 * back, false for OK, and the value of getEditFun().
 */
package com.smart.qrcode.module.edit.view.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.smart.qrcode.module.edit.view.EditBottomBarTitleView;
import com.smart.qrcode.module.edit.view.EditBottomBarView;

/**
 * 描述：底部栏View的基类
 *
 */
public class BaseBarView extends LinearLayout implements EditBottomBarView.EditBottomBarCallback {

    /**
     * There is only one listener, so setting a new one replaces the old; while it is null, back
     * and OK clicks do nothing.
     */
    private OnEditFinishListener editFinishListener;

    public BaseBarView(Context context) {
        this(context, null);
    }

    public BaseBarView(Context context, AttributeSet attrs) {
        // A bar inflated from a layout comes here; it goes on to initOrientation as well.
        this(context, attrs, 0);
    }

    public BaseBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Every constructor ends here, so the bar is always vertical: content above, title below.
        initOrientation();
    }

    private void initOrientation() {
        setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * 添加上层标题栏
     */
    public void addTitleBar() {
        EditBottomBarTitleView titleView = new EditBottomBarTitleView(getContext());
        titleView.setCallback(this);
        titleView.setTitle(getBarTitle());
        // Appending at getChildCount() places the title below any content already added, so call
        // this after the subclass adds its views; calling it twice adds two title strips.
        addView(titleView, getChildCount());
    }

    /**
     * 获取标题栏显示的标题
     * @return 标题栏的标题
     */
    protected String getBarTitle() {
        // Subclasses override this; the base passes null to the title view.
        return null;
    }

    /**
     * 不做任何操作
     */
    public void onBarClick() {
        //ignore
    }

    /**
     * This code goes with each finish event; it is 0 unless a subclass overrides it.
     */
    protected int getEditFun() {
        return 0;
    }

    public int[] getTransitionExcludeId() {
        return null;
    }

    @Override
    public void onBackClicked() {
        if (editFinishListener != null) {
            editFinishListener.onEditFinish(true, getEditFun());
        }
    }

    @Override
    public void onOkClicked() {
        if (editFinishListener != null) {
            editFinishListener.onEditFinish(false, getEditFun());
        }
    }

    public void setOnEditFinishListener(OnEditFinishListener editFinishListener) {
        this.editFinishListener = editFinishListener;
    }

    public interface OnEditFinishListener {
        void onEditFinish(boolean isBackEvent, int fun);
    }
}
