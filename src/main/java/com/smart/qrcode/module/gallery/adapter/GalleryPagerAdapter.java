/*
 * Pager adapter that serves a fixed list of GalleryPage fragments and titles each tab from
 * GalleryActivity.tabTypes. notifyDataSetChanged also asks every page to reload its data, but at
 * most once per second.
 */
package com.smart.qrcode.module.gallery.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.smart.qrcode.module.gallery.controller.GalleryActivity;
import com.smart.qrcode.module.gallery.view.GalleryPage;

import java.util.List;

/**
 * 描述：fragment切换的适配器
 *
 */
public class GalleryPagerAdapter extends FragmentPagerAdapter {
    private Context context;
    private List<GalleryPage> pages;
    /**
     * Time in milliseconds of the last reload pass; it starts at 0, so the first notify always
     * reloads.
     */
    private long lastNotifyTime;

    public GalleryPagerAdapter(FragmentManager fm, Context context, List<GalleryPage> pages) {
        super(fm);
        this.context = context;
        this.pages = pages;
    }

    @Override
    public Fragment getItem(int position) {
        return pages.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title comes from the type at the same index in tabTypes, not from the page: type 0
        // is "Photo", 1 is "Albums", and any other type gives an empty title.
        switch (GalleryActivity.tabTypes[position]) {
            case 0:
                return "Photo";
            case 1:
                return "Albums";
            default:
                return "";
        }
    }

    @Override
    public int getCount() {
        return pages == null ? 0 : pages.size();
    }

    @Override
    public void notifyDataSetChanged() {
        // The pager itself refreshes on every call; only the page reloads below are throttled.
        super.notifyDataSetChanged();

        long nowTime = System.currentTimeMillis();
        // For calls at T, T+600 and T+1200 ms, the second is skipped because 600 < 1000, and the
        // third reloads because it is 1200 ms past the last reload.
        if(nowTime - lastNotifyTime < 1000) return;
        lastNotifyTime = nowTime;

        if(pages == null) return;

        //通知gridview刷新
        for(GalleryPage p : pages)
        {
            p.loadData();
        }
    }
}
