/*
 * Stand-in for the maker's utility SDK (com.snail.utilsdk, not served): DimenUtils, dp to pixels
 * with the system density.
 */
package com.snail.utilsdk;

import android.content.res.Resources;

public class DimenUtils {

    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
