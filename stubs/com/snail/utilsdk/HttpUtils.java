/*
 * Stand-in for the maker's utility SDK (com.snail.utilsdk, not served): HttpUtils, building the
 * "basic" block, headers and body of a request to the maker's config server.
 */
package com.snail.utilsdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.RequestBody;

public class HttpUtils {

    private static final MediaType FORM = MediaType.parse("application/x-www-form-urlencoded");

    /** The app and device the request comes from. */
    public static JSONObject buildBasic(Context context, int channelId, int productId, String channel,
                                        String cid, String buyChannel, String userFrom) throws JSONException {
        JSONObject basic = new JSONObject();
        basic.put("channel_id", channelId);
        basic.put("product_id", productId);
        basic.put("channel", channel);
        basic.put("cid", cid);
        basic.put("buy_channel", buyChannel);
        basic.put("user_from", userFrom);
        basic.put("package_name", context.getPackageName());
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            basic.put("version_code", info.versionCode);
            basic.put("version_name", info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // Left out when the package cannot be read.
        }
        basic.put("os_version", Build.VERSION.RELEASE);
        basic.put("language", Locale.getDefault().getLanguage());
        return basic;
    }

    /** These headers replace any that the request builder held before. */
    public static Headers buildHeaders(String body, boolean encrypted) {
        return Headers.of("Content-Type", FORM.toString(), "X-Encrypted", encrypted ? "1" : "0");
    }

    public static RequestBody buildBody(String body) {
        return RequestBody.create(FORM, body);
    }
}
