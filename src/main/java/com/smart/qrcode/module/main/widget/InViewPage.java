/*
 * A ViewPager with only the code constructor, so it cannot be inflated from an XML layout.
 */
package com.smart.qrcode.module.main.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;

/**
 * The pager inside ExpViewPager.
 */
public class InViewPage extends ViewPager {

    public InViewPage(Context context) {
        super(context);
    }
}
