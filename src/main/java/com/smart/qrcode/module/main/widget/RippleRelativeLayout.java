/*
 * Adds no behaviour to RelativeLayout. Its two constructors let it be created in code or inflated
 * from XML, where attrs carries the layout attributes.
 */
package com.smart.qrcode.module.main.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout for items whose background shows a ripple when pressed.
 */
public class RippleRelativeLayout extends RelativeLayout {

    public RippleRelativeLayout(Context context) {
        super(context);
    }

    public RippleRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
