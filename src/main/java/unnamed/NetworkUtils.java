/*
 * Static helpers that report the current connection type, check whether the app holds a
 * permission, and identify the running process. getNetworkType returns one of WIFI, 2G, 3G, 4G or
 * OTHER, and it calls hasPermission before touching any connectivity service. isMainProcess and
 * isProcessNamed both compare against the name from getCurrentProcessName, which searches the
 * running processes for this pid.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.snail.statics.SnailStaticsAPI;
import com.snail.utilsdk.LogUtils;

public class NetworkUtils {

    public static String getNetworkType(Context context) {
        // Without ACCESS_NETWORK_STATE no service is queried and the type is reported as OTHER.
        if (!hasPermission(context, "android.permission.ACCESS_NETWORK_STATE")) {
            return "OTHER";
        }
        ConnectivityManager cm = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            // Wi-Fi is checked first and counts even while it is still connecting, so a device
            // with both Wi-Fi and cellular reports WIFI.
            NetworkInfo networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
                return "WIFI";
            }
        }

        TelephonyManager telephonyManager = (TelephonyManager)
                context.getSystemService(Context.TELEPHONY_SERVICE);
        // Reports the cellular radio technology without checking whether mobile data is connected.
        // For example, with no Wi-Fi on an LTE network the result is 4G; any type not listed here
        // yields OTHER.
        switch (telephonyManager.getNetworkType()) {
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_UMTS:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
            default:
                return "OTHER";
        }
    }

    /**
     * Check for Android permissions.
     *
     * @param context    非空
     * @param permission 需要判断的权限
     * @return true-有权限 false-缺少权限
     */
    public static boolean hasPermission(Context context, String permission) {
        // Returns true only for a granted permission. A null manager or package name, a denial, or
        // any exception all return false, and the manifest hint is logged only when LogUtils
        // reports debug mode.
        try {
            PackageManager packageManager = context.getPackageManager();
            String packageName = context.getPackageName();
            if (packageManager != null && packageName != null) {
                if (packageManager.checkPermission(permission, packageName) != PackageManager.PERMISSION_GRANTED) {
                    if (LogUtils.isDebug()) {
                        LogUtils.e(SnailStaticsAPI.sTAG, "You can fix this by adding the following to your AndroidManifest.xml file:\n" + "<uses-permission android:name=\"" + permission + "\" />");
                    }

                    return false;
                } else {
                    return true;
                }
            } else {
                if (LogUtils.isDebug()) {
                    LogUtils.e(SnailStaticsAPI.sTAG, "Can\'t auto configuration when using a Context with null packageManager or packageName");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static String getCurrentProcessName(Context context) {
        try {
            // Matches this process's pid against the running app processes. Returns null when the
            // activity service is absent, no entry matches, or the scan throws.
            int pid = android.os.Process.myPid();
            ActivityManager mActivityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            if (mActivityManager == null) return null;
            for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager
                    .getRunningAppProcesses()) {
                if (appProcess != null && appProcess.pid == pid) {
                    return appProcess.processName;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Whether is current main context
     *
     * @param context ApplicationContext or ActivityContext
     * @return true -- current is main process
     */
    public static boolean isMainProcess(Context context) {
        String processName = getCurrentProcessName(context.getApplicationContext());
        // The main process carries the package name; a null process name compares unequal and
        // yields false.
        return context.getPackageName().equals(processName);
    }

    public static boolean isProcessNamed(Context context, String processName) {
        // Null or empty names are rejected before the process lookup; otherwise the match is exact
        // and case-sensitive.
        if (TextUtils.isEmpty(processName)) {
            return false;
        }
        return processName.equals(getCurrentProcessName(context.getApplicationContext()));
    }
}
