/*
 * Fragment base that reports page start and end to a tracker from two sources: the resume/pause
 * lifecycle and the user-visible hint set by paging containers. The first start waits until both
 * onActivityCreated and the first true hint have arrived, counted by prepareOrTrackStart. Later
 * hint changes and resumes go through onShown and onHidden. A VisibilityHelper gets the same
 * lifecycle and hint events and answers the visibility and lazy-load queries. Subclasses can
 * return true from shouldSkipTracking to turn tracking off.
 */
package com.smart.qrcode.library.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import unnamed.PageTracker;
import unnamed.PageLifecycle;
import unnamed.VisibilityHelper;

/**
 * Fragment 基类
 */
public abstract class BaseFragment extends Fragment implements PageLifecycle, VisibilityHelper.VisibilityCallback {
    /**
     * Created in onCreate; trackPageStart, onShown and onHidden all dereference it.
     */
    protected PageTracker pageTracker;
    /**
     * prepareOrTrackStart runs from onActivityCreated and the first visible hint; only the second
     * call starts tracking.
     */
    private boolean prepared;

    /**
     * Cleared by the first onResume, so only later resumes can call onShown.
     */
    private boolean firstResume = true;
    /**
     * 是否第一次显示
     */
    private boolean firstVisible = true;
    /**
     * 是否第一次隐藏
     */
    private boolean firstHidden = true;

    private boolean userVisible = false;

    /**
     * Built at field initialisation with this fragment as both owner and callback.
     */
    private VisibilityHelper visibilityHelper = new VisibilityHelper(this, this);

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Whichever comes second, this call or the first true visible hint, starts tracking; if
        // the hint arrived first, tracking starts here.
        prepareOrTrackStart();
        visibilityHelper.onActivityCreated();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageTracker = new PageTracker(getPageName());
    }

    @Override
    public void onResume() {
        super.onResume();
        visibilityHelper.onResume();

        // The first resume is tracked through prepareOrTrackStart; later ones count only while
        // the visible hint is set.
        if (firstResume) {
            firstResume = false;
        } else {
            if (getUserVisibleHint()) {
                onShown();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        visibilityHelper.onPause();

        // Only a fragment whose hint is true had a start recorded, so only that case records the
        // end on pause.
        if (getUserVisibleHint()) {
            onHidden();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The helper is updated before the tracking branches below run.
        visibilityHelper.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            if (firstVisible) {
                firstVisible = false;
                prepareOrTrackStart();
            } else {
                onShown();
            }
        } else {
            // The first false hint records no page end; onFirstHidden only sets userVisible.
            if (firstHidden) {
                firstHidden = false;
                onFirstHidden();
            } else {
                onHidden();
            }
        }
    }

    /**
     * 首次调用只做标记，之后的调用开始页面跟踪
     */
    private synchronized void prepareOrTrackStart() {
        if (prepared) {
            trackPageStart();
        } else {
            prepared = true;
        }
    }

    /**
     * 开始页面跟踪
     */
    public void trackPageStart() {
        if (!shouldSkipTracking()) {
            pageTracker.onPageStart();
        }
    }

    /**
     * 当页面变为可见状态
     */
    public void onShown() {
        userVisible = true;
        if (!shouldSkipTracking()) {
            pageTracker.onPageStart();
        }
    }

    public void onFirstHidden() {
        userVisible = true;
    }

    /**
     * 当页面变为不可见状态
     */
    public void onHidden() {
        userVisible = false;
        if (!shouldSkipTracking()) {
            pageTracker.onPageEnd();
        }
    }


    @Override
    public boolean isVisibleState() {
        return visibilityHelper.isVisibleState();
    }

    @Override
    public void setLazyLoadEnabled(boolean enable) {
        visibilityHelper.setLazyLoadEnabled(enable);
    }

    @Override
    public void applyUserVisibleHint(boolean isVisibleToUser) {
        // Sets the hint on the Fragment superclass directly, skipping this class's override, so
        // neither tracking nor the helper is updated.
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onLazyLoadStateChanged(boolean isInLazyLoadState, boolean canLazyLoad) {
        //donothing
    }

    /**
     * 是否跳过页面跟踪
     */
    protected boolean shouldSkipTracking() {
        // Default tracks every page; a subclass overrides this to return true to suppress all
        // start and end calls.
        return false;
    }

    @Override
    public abstract String getPageName();
}
