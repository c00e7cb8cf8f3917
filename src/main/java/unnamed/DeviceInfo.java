/*
 * Collects app and device attributes into a Bundle once, at construction, and renders them through
 * toString. Several identifiers are read from the app's private SharedPreferences first and
 * queried from the device only when absent. The same preferences supply the channel and the
 * advertising id. copy and setGoogleAid both lock on the class, so a copy never sees a
 * half-applied advertising id update. Copies share the preferences but own a separate Bundle.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.snail.utilsdk.AppUtils;
import com.snail.utilsdk.DeviceUtils;
import com.snail.utilsdk.ProcessUtils;

import java.util.Locale;

public class DeviceInfo {
	private SharedPreferences prefs;
	private int productId = 0;
	private long firstInstallTime = 0;
	private long lastUpdateTime = 0;
	private Bundle params = new Bundle();
	private Handler mainHandler = new Handler(Looper.getMainLooper());

	@Override
	public Object clone() {
		return copy();
	}

	/**
	 * Used only by copy, which fills in the fields it needs afterwards.
	 */
	private DeviceInfo(){}

	public DeviceInfo(Context context){
		prefs = context.getSharedPreferences("st_adsdk", Context.MODE_PRIVATE);

		String packageName = context.getPackageName();

		PackageInfo packageInfo = null;
		try {
			context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
			packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);

		} catch (Exception e) {
			e.printStackTrace();
		}

		productId = AppUtils.getProductId(context);
		firstInstallTime = packageInfo.firstInstallTime;
		lastUpdateTime = packageInfo.lastUpdateTime;

		params.putInt("product_id", productId);
		params.putString("package_name", packageName);
		params.putString("os", "Android");

		String phoneModel = !TextUtils.isEmpty(android.os.Build.MODEL)?android.os.Build.MODEL:"";
		params.putString("phone_model", phoneModel);
		String osVersion = !TextUtils.isEmpty(Build.VERSION.RELEASE)?Build.VERSION.RELEASE:"";
		params.putString("os_version", osVersion);
		String imsi = getImsi(context);
		params.putString("imsi", imsi);
		String imei = getImei(context);
		params.putString("imei", imei);
		String androidId = getAndroidId(context);
		params.putString("android_id", androidId);
		// Must run after the install and update times are read above, since isUpgradeUser compares
		// them.
		boolean isUpgrade = isUpgradeUser();
		params.putBoolean("is_upgrade_user", isUpgrade);

		Resources resources = context.getResources();
		DisplayMetrics dm = resources.getDisplayMetrics();
		Locale locale = resources.getConfiguration().locale;
		params.putString("os_language", locale.getLanguage());
		params.putString("country", locale.getCountry());
		params.putInt("dpi", dm.densityDpi);
		params.putInt("screen_width", dm.widthPixels);
		params.putInt("screen_height", dm.heightPixels);

		params.putString("version_name", packageInfo.versionName);
		int versionCode = packageInfo.versionCode;
		params.putInt("version_code", versionCode);

		// Both values come from preferences, so they are empty strings until something stores
		// them.
		String channel = getChannel();
		params.putString("channel", channel);

		String googleAid = getGoogleAid();
		params.putString("google_aid", googleAid);

		String processName = ProcessUtils.getProcessName(context);
		// The process_name key is left out, rather than stored empty, when no name is found.
		if(!TextUtils.isEmpty(processName)){
			params.putString("process_name", processName);
		}
	}

	public boolean isUpgradeUser(){
		// Equal times, as on a fresh install, give false; any later update time gives true.
		return lastUpdateTime>firstInstallTime;
	}

	public String getChannel(){
		return prefs.getString("channel", "");
	}

	public void setGoogleAid(String googleAid){
		synchronized (DeviceInfo.class){
			// A null id is ignored; any other value updates both the stored preference and the
			// live Bundle.
			if(googleAid != null){
				prefs.edit().putString("google_aid", googleAid).apply();
				params.putString("google_aid", googleAid);
			}
		}
	}
	
	public String getGoogleAid(){
		return prefs.getString("google_aid", "");
	}
	@Override
	public String toString() {
		String paramString = params.toString();
		return "[Product:"+paramString+"]";
	}

	private String getImei(Context context){
		// Cache-first lookup: a stored non-empty value wins. A newly read value is saved only if
		// it is non-empty, so an empty result is retried on the next construction and returned as
		// an empty string.
		String imei = prefs.getString("imei", null);
		if(!TextUtils.isEmpty(imei)){
			return imei;
		}

		imei = DeviceUtils.getImei(context);
		if(!TextUtils.isEmpty(imei)){
			prefs.edit().putString("imei", imei).apply();
		}else{
			imei = "";
		}

		return imei;
	}

	private String getImsi(Context context){
		// Follows the same cache-first rule as getImei.
		String imsi = prefs.getString("imsi", null);
		if(!TextUtils.isEmpty(imsi)){
			return imsi;
		}

		imsi = DeviceUtils.getImsi(context);
		if(!TextUtils.isEmpty(imsi)){
			prefs.edit().putString("imsi", imsi).apply();
		}else{
			imsi = "";
		}

		return imsi;
	}

	private String getAndroidId(Context context){
		// Unlike imei and imsi, a value read from the device is not written back, so the device
		// lookup repeats unless the preference already holds the value.
		String deviceId = prefs.getString("android_id", "");
		if(!TextUtils.isEmpty(deviceId)){
			return deviceId;
		}

		deviceId = DeviceUtils.getAndroidId(context);
		return deviceId;
	}


	/**
	 * Scalar fields and the preferences object are shared. putAll copies the entries into a fresh
	 * Bundle, so keys added to either Bundle later do not appear in the other.
	 */
	public DeviceInfo copy(){
		synchronized (DeviceInfo.class){
			DeviceInfo copy = new DeviceInfo();
			copy.firstInstallTime = firstInstallTime;
			copy.productId = productId;
			copy.lastUpdateTime = lastUpdateTime;
			copy.prefs = prefs;
			copy.params = new Bundle();
			copy.params.putAll(params);
			return copy;
		}
	}
}
