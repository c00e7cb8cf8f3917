/*
 * Shows a row of tabs and shifts the whole row sideways so the selected tab's center lines up with
 * the row's own center. onLayout records, for each child, the translation that centers it.
 * Selecting a child updates the selected and previous views and their colors; setSelcetView then
 * jumps to that translation, while slideToView animates to it and fades the text colors. Offsets
 * exist only after a layout pass, so selecting earlier changes the selection state but not the
 * translation.
 */
package com.smart.qrcode.module.main.widget;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.smart.qrcode.pro.R;

import java.util.HashMap;
import java.util.Map;

public class ScanTabLayout extends LinearLayoutCompat implements ValueAnimator.AnimatorUpdateListener {
    /**
     * The currently selected tab and the one selected before it; onAnimationUpdate fades the first
     * in and the second out.
     */
    View selectedView;
    View previousView;

    /**
     * Translation that centers each child, refreshed on every layout.
     */
    private Map<View, Integer> tabOffsets = new HashMap<View, Integer>();

    private int selectedTextColor;
    private int unselectedTextColor;
    private int[] selectedGradientColors;
    private int[] unselectedGradientColors;

    private ArgbEvaluator argbEvaluator = new ArgbEvaluator();

    ValueAnimator slideAnimator;

    /**
     * Translation at animation start, at the latest frame and at the end.
     */
    float startTranslation = 0;
    float currentTranslation = 0;
    float targetTranslation = 0;

    public ScanTabLayout(Context context) {
        super(context);
    }

    public ScanTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScanTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Colors are loaded only here, after inflation from XML; the gradient pairs go to
     * GradualTextView tabs.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        selectedTextColor = getResources().getColor(R.color.scan_slide_tab_text_sel);
        unselectedTextColor = getResources().getColor(R.color.scan_slide_tab_text_unsel);
        selectedGradientColors = new int[]{0xff99ffff, 0xff66ffcc};
        unselectedGradientColors = new int[]{Color.WHITE, Color.WHITE};
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Each offset is the row center minus the child center; e.g. row width 1000 and a child at
        // left 600, width 200 give 500 − 700 = −200. If no child is selected yet, the first child
        // is selected and the row jumps to it.
        int center = getWidth() / 2;
        View selected = null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int offsetX = center - (child.getLeft() + child.getWidth() / 2);
            if (child.isSelected()) selected = child;
            tabOffsets.put(child, offsetX);
        }
        if (selected == null && getChildCount() > 0) setSelcetView(getChildAt(0));
    }

    /**
     * Returns false and changes nothing when the target is not a direct child; otherwise it marks
     * the target selected, records the old selection as previous and sets final colors on every
     * child.
     */
    private boolean selectChild(View target) {
        View selected = null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == target) selected = child;
        }
        if (selected == null) return false;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == selected) {
                child.setSelected(true);
                setTabColors(child, selectedTextColor, selectedGradientColors, true);
                previousView = selectedView;
                //取得焦点
                selectedView = child;
            } else {
                child.setSelected(false);
                setTabColors(child, unselectedTextColor, unselectedGradientColors, false);
            }

            if (child == selected) child.setSelected(true);
            else child.setSelected(false);
        }
        return true;
    }

    /**
     * Jumps without animation; does nothing if the view is not a child or has no recorded offset.
     */
    public void setSelcetView(View view) {
        Integer offset = getOffsetFor(view);
        if (offset == null) {
            return;
        }
        setTranslationX(offset);
    }

    /**
     * Selection happens before the offset lookup, so a null result can still leave the view
     * selected.
     */
    private Integer getOffsetFor(View view) {
        if (selectChild(view)) {
            Integer offset = tabOffsets.get(view);
            if (offset == null) {
                return null;
            }
            return offset;
        } else {
            return null;
        }
    }

    /**
     * 传入要滑动的控件，将对应的控件滑动至中间。
     *
     * @param view 要滑动的控件
     */
    public void slideToView(View view) {
        Integer offset = getOffsetFor(view);
        if (offset == null) {
            return;
        }
        // Reuses one 300 ms animator and restarts it from the current translation, so a slide
        // interrupted by another continues from where it stopped.
        if (slideAnimator != null) {
            slideAnimator.cancel();
        } else {
            slideAnimator = new ValueAnimator();
            slideAnimator.setFloatValues(0, 1);
            slideAnimator.setDuration(300);
            slideAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            slideAnimator.addUpdateListener(this);
        }
        currentTranslation = getTranslationX();
        startTranslation = currentTranslation;
        targetTranslation = offset;
        slideAnimator.start();
    }

    @Override
    public void onAnimationUpdate(final ValueAnimator animation) {
        // Moves the row and blends text colors by the same fraction, so colors reach their end
        // values exactly as the slide ends: the selected tab goes from the unselected to the
        // selected color, and the previous tab goes the other way.
        float fraction = animation.getAnimatedFraction();
        currentTranslation = startTranslation + (targetTranslation - startTranslation) * fraction;
        setTranslationX(currentTranslation);
        if (selectedView != null) {
            Log.i("滑动", "取得焦点");
            //后者
            int color = (Integer) argbEvaluator.evaluate(fraction, unselectedTextColor, selectedTextColor);
            setTabColors(selectedView, color, selectedGradientColors, true);
        }
        // The same tab chosen again is both views and stays selected.
        if (previousView != null && previousView != selectedView) {
            Log.i("滑动", "失去焦点");
            //前者
            int color = (Integer) argbEvaluator.evaluate(1f - fraction, unselectedTextColor, selectedTextColor);
            setTabColors(previousView, color, unselectedGradientColors, false);
        }
    }

    /**
     * Styles a tab by type: a GradualTextView gets the fixed gradient pair chosen by selected,
     * other TextViews get color, ImageViews are enabled only when selected, and ViewGroups pass
     * the call on to every child recursively.
     */
    private void setTabColors(View view, int color, int[] gradientColors, boolean selected) {
        if (view == null) {
            return;
        }
        if (view instanceof TextView) {
            if (view instanceof GradualTextView) {
                GradualTextView gradualTextView = (GradualTextView) view;
                if (selected) {
                    gradualTextView.setColors(selectedGradientColors[0], selectedGradientColors[1]);
                } else {
                    gradualTextView.setColors(unselectedGradientColors[0], unselectedGradientColors[1]);
                }
            } else {
                TextView textView = (TextView) view;
                textView.setTextColor(color);
            }
        } else if (view instanceof ImageView) {
            ((ImageView) view).setEnabled(selected);
        } else if (view instanceof ViewGroup) {
            final ViewGroup vg = (ViewGroup) view;
            for (int i = 0; i < vg.getChildCount(); i++) {
                setTabColors(vg.getChildAt(i), color, gradientColors, selected);
            }
        }
    }
}
