/*
 * Wraps a ViewPager in a vertical LinearLayout and keeps an optional TitleLayout of tab titles in
 * step with it. setAdapter builds the pager, fills the title layout with one view per page, and
 * registers this class as the pager's page listener. Scroll and selection events first move or
 * highlight the titles, then go on to the single outside page listener. A title click goes to the
 * title click listener if one is set, and otherwise switches the page.
 */
package com.smart.qrcode.module.main.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.smart.qrcode.pro.R;

import java.lang.ref.WeakReference;

import unnamed.Analytics;
import unnamed.TitlePagerAdapter;

/**
 * Description: 体验式viewpager
 */
public class ExpViewPager extends LinearLayout implements ViewPager.OnPageChangeListener, TitleLayout.TitleItemClickListener {

    private InViewPage viewPager;
    private TitleLayout titleLayout;
    private TitlePagerAdapter adapter;
    private OnTitleClickListener titleClickListener;
    private WeakReference<ViewPager.OnPageChangeListener> listenerRef;
    /**
     * Outside listener that gets each pager event after the titles have been updated.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;

    public ExpViewPager(Context context) {
        super(context);
        init();
    }

    public ExpViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
    }

    /**
     * The pager is only created by this call, so setCurrentPage works only after it. pageLimit is
     * the number of pages kept alive on each side of the current one.
     */
    public void setAdapter(TitlePagerAdapter adapter, int pageLimit) {
        this.adapter = adapter;
        setupViews();
        if (viewPager != null) {
            viewPager.setAdapter(adapter);
            viewPager.setOffscreenPageLimit(pageLimit);
            viewPager.setOnPageChangeListener(this);
            viewPager.setClipChildren(false);
        }
    }

    public void setTitleContainer(TitleLayout titleLayout) {
        this.titleLayout = titleLayout;
    }

    private void setupViews() {
        // Detaches the pager before it is added again, so a second setAdapter call does not add a
        // view that already has a parent.
        removeAllViews();
        if (viewPager == null) {
            viewPager = new InViewPage(getContext());
            viewPager.setId(R.id.vp_exp);
            viewPager.setClipChildren(false);
        }
        // Zero height with weight 1 lets the pager fill all the vertical space left in this
        // layout.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f);
        addView(viewPager, lp);
        // Without titles, no title layout is created or filled.
        if (!adapter.hasTitles()) {
            return;
        }
        // every page needs exactly one title
        if (adapter.getCount() != adapter.getTitleCount()) {
            throw new IllegalArgumentException("");
        }

        // A layout created here is never added to this view, so titles only show on screen when a
        // container was passed to setTitleContainer before setAdapter.
        if (titleLayout == null) {
            titleLayout = new TitleLayout(getContext());
        }
        titleLayout.removeAllViews();
        titleLayout.setCallback(this);
        int count = adapter.getTitleCount();
        for (int i = 0; i < count; i++) {
            titleLayout.addItem(adapter.getTitleView(titleLayout, i));
        }
    }

    @Override
    public void onItemClick(TitleItemView titleItemView) {
        // The title's tag index is used directly as the page position.
        int index = titleItemView.getTagIndex();
        if (titleClickListener != null) {
            titleClickListener.onTitleClick(this, index);
        } else {
            selectPage(index);
        }
    }

    public void selectPage(final int page) {
        // A zero delay still defers the switch to a later pass of the message queue, so it does
        // not run inside the click callback.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                viewPager.setCurrentItem(page, true);
                // Only landing on page 1 logs an analytics event. Page 0 and every other page log
                // nothing.
                switch (page) {
                    case 1:
                        Analytics.event("page_show").param("eb_key1", "create").send();
                        break;
                    case 0:
                    default:
                        break;
                }
            }
        }, 0);
    }

    public int getCurrentItem() {
        if (viewPager != null) {
            return viewPager.getCurrentItem();
        }
        // Before setAdapter there is no pager, so 0 is reported.
        return 0;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Titles receive the fractional scroll. For example, position 0 with offset 0.5 means the
        // pager sits halfway between the first two pages.
        if (adapter.hasTitles()) {
            titleLayout.onPageScrolled(position, positionOffset);
        }
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (adapter.hasTitles()) {
            titleLayout.setTitleItemSelected(position);
        }
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
    }

    /**
     * Requires setAdapter to have run first, because the pager field is null until then.
     */
    public void setCurrentPage(int page, boolean smoothScroll) {
        viewPager.setCurrentItem(page, smoothScroll);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // A null listener is ignored, so an existing listener cannot be cleared this way.
        if (listener != null) {
            listenerRef = new WeakReference<ViewPager.OnPageChangeListener>(listener);
            this.pageChangeListener = listener;
        }
    }

    public ViewPager.OnPageChangeListener getOnPageChangeListener() {
        return pageChangeListener;
    }

    public void setOnTitleClickListener(OnTitleClickListener listener) {
        titleClickListener = listener;
    }

    /**
     * Lets callers take over title clicks. While a listener is set, clicks no longer change the
     * page on their own.
     */
    public interface OnTitleClickListener {
        void onTitleClick(ExpViewPager viewPager, int index);
    }

}
