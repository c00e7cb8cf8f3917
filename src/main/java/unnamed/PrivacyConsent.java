/*
 * Static entry points that pass SDK setup, logging, debug and parameter calls to the SdkManager
 * singleton, and record GDPR consent both locally and in MoPub.
 */
package unnamed;

import android.app.Application;
import android.content.Context;

import com.mopub.common.MoPub;
import com.mopub.common.privacy.PersonalInfoManager;
import com.snail.utilsdk.ConsentStore;

public class PrivacyConsent {

    public static void init(Context context, Application application) {
        SdkManager.getInstance().init(context, application);
    }

    public static void setLogEnabled(boolean enabled) {
        SdkManager.getInstance().setLogEnabled(enabled);
    }

    public static void setDebugMode(boolean debug) {
        SdkManager.getInstance().setDebugMode(debug);
    }

    public static void setGdprConsent(Context context, boolean consent) {
        // The consent is stored through ConsentStore before MoPub is touched, so it is kept even
        // when no personal information manager exists yet.
        ConsentStore.setConsent(context, consent);
        PersonalInfoManager manager = MoPub.getPersonalInformationManager();
        if (manager == null) {
            return;
        }
        if (consent) {
            manager.grantConsent();
        } else {
            manager.revokeConsent();
        }
    }

    public static Boolean isGdprApplicable() {
        return MoPub.getPersonalInformationManager().gdprApplies();
    }

    public static void putParam(int key, SdkParam param) {
        SdkManager.getInstance().putParam(key, param);
    }

}
