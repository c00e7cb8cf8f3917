/*
 * Base class for dispatcher listeners: every hook is a no-op except onPause, which stores the
 * pause time in pausedAt.
 */
package com.smart.qrcode.module.utils;

import android.app.Activity;

/**
 * 页面生命周期回调类
 */
public abstract class ActivityLifecycleListener {

    protected long pausedAt;

    /**
     * 记录当前Activity暂停的时间
     * @param activity
     */
    public void onPause(Activity activity){
        // Milliseconds since the epoch; an override that skips super leaves pausedAt unchanged.
        this.pausedAt = System.currentTimeMillis();
    };
    public void onResume(Activity activity){};
    public void onStart(Activity activity){};
    public void onCreate(Activity activity){};
    public void onDestroy(Activity activity){};
    public void onStop(Activity activity){};
}
