/*
 * Stand-in for the maker's utility SDK (com.snail.utilsdk, not served): DisplayUtils, dp to pixels
 * with the density read once in init.
 */
package com.snail.utilsdk;

import android.content.Context;
import android.content.res.Resources;

public class DisplayUtils {

    private static float density = Resources.getSystem().getDisplayMetrics().density;

    public static void init(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }

    public static int dp2px(float dp) {
        return Math.round(dp * density);
    }

    public static int dpToPx(int dp) {
        return dp2px(dp);
    }
}
