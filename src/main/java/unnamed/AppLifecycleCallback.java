package unnamed;

import com.smart.qrcode.module.utils.ActivityLifecycleListener;

/**
 * The app's listener on the activity lifecycle dispatcher; it keeps the time of the last pause
 * (ActivityLifecycleListener.pausedAt).
 */
public class AppLifecycleCallback extends ActivityLifecycleListener {
}
