/*
 * Hosts the history screen as a two-tab pager, with scanned records in one tab and created codes
 * in the other. Views and child fragments are built once per fragment instance, because the
 * inflated root is cached and reused. The inner adapter and this fragment share one fragment list,
 * and the adapter's fixed count and its per-position title views must stay in step with that
 * list's order. Tab titles are drawn by the TitleLayout handed to the ExpViewPager before the
 * adapter is attached.
 */
package com.smart.qrcode.module.history.controller;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.smart.qrcode.library.base.BaseFragment;
import com.smart.qrcode.module.main.widget.ExpViewPager;
import com.smart.qrcode.module.main.widget.TitleItemView;
import com.smart.qrcode.module.main.widget.TitleLayout;
import com.smart.qrcode.pro.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ScreenUtil;
import unnamed.TitlePagerAdapter;

public class HistoryTabsFragment extends BaseFragment {
    private TitleLayout titleLayout;
    private ExpViewPager viewPager;
    private TabPagerAdapter pagerAdapter;

    private List<Fragment> fragments;
    private View rootView;
    private String pageName = "";

    public static HistoryTabsFragment newInstance() {
        return new HistoryTabsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cached root means a second onCreateView returns the same view, so initViews and
        // setupViewPager, and the child fragments they create, run only once per instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_history, container, false);
            initViews();
            setupViewPager();
        }
        return rootView;
    }


    private void initViews() {
        titleLayout = rootView.findViewById(R.id.title_history);
        viewPager = rootView.findViewById(R.id.vp_history);
    }

    private void setupViewPager() {
        titleLayout.setDrawLine(false);
        fragments = new ArrayList<>();
        ScanHistoryFragment scanHistoryFragment = ScanHistoryFragment.newInstance();
        HistoryCreateFragment createHistoryFragment = HistoryCreateFragment.newInstance();
        // The child fragment manager makes the two tab fragments owned by this fragment, so their
        // lifecycle follows it rather than the activity.
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        // The list is handed over by reference before it is filled. The adds below are still seen
        // by the adapter because the pager only receives it at setAdapter, after both adds.
        pagerAdapter.setFragments(fragments);

        // The order of adding fixes the tab positions: scan at 0 and create at 1, matching
        // getTitleView.
        fragments.add(scanHistoryFragment);
        fragments.add(createHistoryFragment);

        viewPager.setTitleContainer(titleLayout);

        viewPager.setAdapter(pagerAdapter, 2);
    }

    @Override
    public String getPageName() {
        return pageName;
    }

    @Override
    public void onShown() {
        super.onShown();
        refreshContent();
    }

    @Override
    public void onFirstHidden() {
        super.onFirstHidden();
        refreshContent();
    }

    private void refreshContent() {
    }

    /**
     * Supplies the pager's pages from the shared fragment list and builds a styled title view for
     * each tab position.
     */
    class TabPagerAdapter extends TitlePagerAdapter {

        private List<Fragment> fragments;

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void setFragments(List<Fragment> fragments) {
            this.fragments = fragments;
        }

        @Override
        public boolean hasTitles() {
            return true;
        }


        @Override
        public View getTitleView(ViewGroup parent, int position) {
            // The title views are created with the parent's context, so they pick up that view
            // hierarchy's resources and theme.
            Context context = parent.getContext();
            TitleItemView itemView = null;
            // Only positions 0 and 1 are handled; any other position leaves itemView null, and
            // null is returned.
            switch (position) {
                case 0:
                    itemView = new TitleItemView(context);
                    itemView.hideCover();
                    itemView.setBoldText();
                    // The size is converted from 14 dp through ScreenUtil, so it scales with
                    // screen density instead of being a fixed pixel count.
                    itemView.setTextSize(ScreenUtil.dpToPx(context, 14f));
                    itemView.setTagIndex(0);
                    itemView.setGradientColors(0xFF99FFFF, 0xFF66FFCC);
                    itemView.setShowTextCover(true);
                    itemView.setTextColorAndAlpha(context.getResources().getColor(R.color.nav_text_sel), 1.0f);
                    itemView.setText(context.getResources().getString(R.string.history_title_scan));
                    break;
                // Built exactly like tab 0 except for the tag index and the title string, so a
                // style change must be made in both cases.
                case 1:
                    itemView = new TitleItemView(context);
                    itemView.hideCover();
                    itemView.setBoldText();
                    itemView.setTextSize(ScreenUtil.dpToPx(context, 14f));
                    itemView.setTagIndex(1);
                    itemView.setGradientColors(0xFF99FFFF, 0xFF66FFCC);
                    itemView.setShowTextCover(true);
                    itemView.setTextColorAndAlpha(context.getResources().getColor(R.color.nav_text_sel), 1.0f);
                    itemView.setText(context.getResources().getString(R.string.history_title_create));
                    break;
            }
            return itemView;
        }

        @Override
        public int getCount() {
            // Fixed count. It must equal the size of the fragments list and the cases handled in
            // getTitleView.
            return 2;
        }

        @Override
        public Fragment getItem(int position) {
            // This reads the list supplied by setFragments. Calling it before setFragments, or
            // with a position past the list's end, throws.
            return fragments.get(position);
        }

        public int getTabStyle() {
            return 2;
        }
    }
}
