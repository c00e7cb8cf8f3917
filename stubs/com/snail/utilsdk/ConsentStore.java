/*
 * Stand-in for the maker's utility SDK (com.snail.utilsdk, not served): ConsentStore, keeping the
 * user's GDPR consent in preferences.
 */
package com.snail.utilsdk;

import android.content.Context;

public class ConsentStore {

    public static void setConsent(Context context, boolean consent) {
        context.getSharedPreferences("utilsdk_consent", Context.MODE_PRIVATE).edit()
                .putBoolean("gdpr_consent", consent).apply();
    }
}
