/*
 * Shows a long-duration Android toast with the given message; showMessage is the public entry
 * point and delegates to showToast.
 */
package com.smart.qrcode.module.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    protected static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void showMessage(Context context, String message) {
        showToast(context, message);
    }

}
