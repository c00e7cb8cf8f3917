/*
 * Shows a full-size overlay with a background color and a looping Lottie loading animation placed
 * at fixed fractions of the view's size. The animation plays only while the view is both attached
 * and visible: attaching or becoming visible starts it, and detaching or hiding cancels it.
 */
package com.smart.qrcode.library.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.smart.qrcode.pro.R;

public class LongTimeLoadingView extends FrameLayout {
    private LottieAnimationView animationView;

    public LongTimeLoadingView(Context context) {
        this(context, null);
    }

    public LongTimeLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LongTimeLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(getResources().getColor(R.color.common_lodding_view_bg));
        animationView = new LottieAnimationView(getContext());
        animationView.setAnimation("lottie/load/loading.json");
        animationView.setImageAssetsFolder("lottie/load/images/");
        // With an infinite repeat count, playback stops only through the cancelAnimation calls in
        // the callbacks below.
        animationView.setRepeatCount(LottieDrawable.INFINITE);
        addView(animationView);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        // 513 * 228
        int animationW = 513 * w / 1080;
        // Sizes scale from a 1080 x 1920 reference. For w = 1080 the animation is 513 wide, 228 *
        // 513 / 540 = 216 high after integer division, with its left edge at (1080 - 513) / 2 =
        // 283 and its top at 549 when h = 1920.
        int animationH = 228 * animationW / 540;
        int l = (w - animationW) / 2;
        int t = h * 549 / 1920;
        animationView.layout(l, t, l + animationW, t + animationH);
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // animationView is checked for null because this callback can arrive before the
        // constructor assigns it.
        if (changedView == this && animationView != null) {
            if (visibility == VISIBLE) {
                animationView.playAnimation();
            } else {
                animationView.cancelAnimation();
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getVisibility() == VISIBLE) {
            animationView.playAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        animationView.cancelAnimation();
    }
}
