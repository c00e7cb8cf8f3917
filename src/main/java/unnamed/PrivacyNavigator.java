/*
 * Keeps one ErrorHandler for the whole process and a lazily built singleton for the per-activity
 * calls. The Application overload of init installs the error handler. request answers on the
 * caller's thread before it returns. openPrivacyPolicy hands the bundled asset page to
 * ScanActionHelper.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.st.errorsdk.ErrorHandler;

/**
 * Front of the maker's privacy, ad and crash SDKs. Those services are not part of this build:
 * requests are answered at once, and the crash handler logs uncaught exceptions that no filter
 * ignores. The privacy policy opens in the app's own browser.
 */
public class PrivacyNavigator {

    /**
     * A file URL into the APK's assets folder rather than a web address.
     */
    static final String PRIVACY_POLICY_URL = "file:///android_asset/privacy_policy.html";

    private static PrivacyNavigator instance;
    /**
     * Built when the class loads, so getErrorHandler returns it even before init has run.
     */
    private static ErrorHandler errorHandler = new ErrorHandler();

    /**
     * Runs from attachBaseContext, before the Application is set up; nothing is loaded this early.
     */
    public static void init(Context base) {
    }

    public static void init(Application application, Context context) {
        errorHandler.install();
    }

    public static ErrorHandler getErrorHandler() {
        return errorHandler;
    }

    /**
     * Synchronized so that two first calls on different threads still build only one instance.
     */
    public static synchronized PrivacyNavigator getInstance() {
        if (instance == null) {
            instance = new PrivacyNavigator();
        }
        return instance;
    }

    public void init(Activity activity) {
    }

    public void request(int id, PrivacyRequest request) {
        // The callback gets true and the same id synchronously; a request without a callback
        // throws NullPointerException here.
        request.getCallback().onResult(true, id);
    }

    public void openPrivacyPolicy(Activity activity) {
        ScanActionHelper.openUrl(PRIVACY_POLICY_URL, activity);
    }
}
