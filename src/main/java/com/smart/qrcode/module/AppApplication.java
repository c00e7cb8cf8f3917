/*
 * Runs set-up at process start. attachBaseContext installs MultiDex and primes PrivacyNavigator
 * with the base context. onCreate then records the application context for static access and, in
 * the main process only, sets the log level, registers an error filter, and initialises the
 * database manager, Glide defaults and activity lifecycle dispatching.
 */
package com.smart.qrcode.module;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.support.multidex.MultiDex;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.smart.qrcode.module.db.DaoManager;
import com.smart.qrcode.module.utils.ActivityLifecycleDispatcher;
import com.snail.utilsdk.ProcessUtils;
import com.st.errorsdk.ExceptionFilter;

import unnamed.AppLifecycleCallback;
import unnamed.LogConfig;
import unnamed.PrivacyNavigator;
import unnamed.ProcessHelper;

public class AppApplication extends Application {
    /**
     * Set in onCreate before the process check, so getAppContext returns it in every process, but
     * it stays null until onCreate runs.
     */
    private static Context appContext;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed first, before code from secondary dex files is needed.
        MultiDex.install(this);
        PrivacyNavigator.init(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        // Secondary processes stop here; the main process goes on to its set-up.
        if (!ProcessHelper.isMainProcess(this))  {
            return;
        }
        ProcessHelper.init(this);
        if (isDebuggable()) {
            LogConfig.setLevel(5);
        } else {
            LogConfig.setLevel(0);
        }
        if (ProcessUtils.isMainProcess(this)) {
            PrivacyNavigator.init(this, getAppContext());
            // The filter answers true, meaning ignore, for any SecurityException or any throwable
            // whose message contains "Results have already been set". The surrounding catch keeps
            // the filter itself from throwing and falls back to false.
            PrivacyNavigator.getErrorHandler().addFilter(new ExceptionFilter(){
                @Override
                public boolean shouldIgnore(Throwable throwable) {
                    try {
                        if (throwable != null && throwable instanceof SecurityException) {
                            return true;
                        } else if (throwable != null && throwable.getMessage() != null && throwable.getMessage().contains("Results have already been set")) {
                            return true;
                        }
                    } catch (Throwable e) {
                    }
                    return false;
                }
            });
            DaoManager.init();
            // Every request made through this RequestManager caches its data on disk with
            // DiskCacheStrategy.ALL.
            Glide.with(this).setDefaultOptions(new RequestManager.DefaultOptions(){
                @Override
                public <T> void apply(com.bumptech.glide.GenericRequestBuilder<T, ?, ?, ?> builder) {
                    builder.diskCacheStrategy(DiskCacheStrategy.ALL);
                }
            });
            ActivityLifecycleDispatcher.getInstance().install(this);
            ActivityLifecycleDispatcher.getInstance().register(new AppLifecycleCallback());
        }
    }

    public static Context getAppContext() {
        return appContext;
    }

    public boolean isDebuggable() {
        try {
            // True when the manifest marks the app debuggable or the SDK's debug mode is on; any
            // exception while reading these yields false.
            return ((this.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) || com.snail.utilsdk.DebugConfig.isDebugMode();
        } catch (Exception ignored) {
            return false;
        }
    }
}
