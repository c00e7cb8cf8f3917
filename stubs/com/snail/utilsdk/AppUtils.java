/*
 * Stand-in for the maker's utility SDK (com.snail.utilsdk, not served): AppUtils, reading the
 * channel and product ids from the app's manifest meta-data ("channel_id", "product_id"; 0 when
 * absent).
 */
package com.snail.utilsdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class AppUtils {

    public static int getChannelId(Context context) {
        return getMetaInt(context, "channel_id");
    }

    public static int getProductId(Context context) {
        return getMetaInt(context, "product_id");
    }

    private static int getMetaInt(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? 0 : info.metaData.getInt(key, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
