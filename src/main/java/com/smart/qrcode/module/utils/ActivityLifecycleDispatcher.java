/*
 * Fans Android activity lifecycle events out to ActivityLifecycleListener objects through one
 * shared instance. getInstance supplies that instance, register adds listeners, and install hooks
 * it into the Application; until install runs, no events arrive. Each forwarded event calls every
 * registered listener, in the order they were registered, with the same Activity.
 */
package com.smart.qrcode.module.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面生命周期事件分发器
 */
public class ActivityLifecycleDispatcher implements Application.ActivityLifecycleCallbacks {

    /**
     * Created lazily by getInstance; because that method is synchronized, two threads cannot each
     * create their own instance.
     */
    private static ActivityLifecycleDispatcher instance;
    private List<ActivityLifecycleListener> callbacks = new ArrayList<>();


    /**
     * A null listener is silently dropped. A listener registered twice is kept twice and so is
     * notified twice per event.
     */
    public void register(ActivityLifecycleListener callback){
        if(callback != null) callbacks.add(callback);
    }


    public static synchronized ActivityLifecycleDispatcher getInstance() {
        if (instance == null) { instance = new ActivityLifecycleDispatcher(); }
        return instance;
    }


    /**
     * After this call the framework invokes the overridden methods below for every activity in the
     * application.
     */
    public void install(Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }


    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        for (ActivityLifecycleListener callback : callbacks) {
            callback.onCreate(activity);
        }
    }


    @Override
    public void onActivityStarted(Activity activity) {
        for (ActivityLifecycleListener callback : callbacks) {
            callback.onStart(activity);
        }
    }


    @Override
    public void onActivityResumed(Activity activity) {
        for (ActivityLifecycleListener callback : callbacks) {
            callback.onResume(activity);
        }
    }


    @Override
    public void onActivityPaused(Activity activity) {
        for (ActivityLifecycleListener callback : callbacks) {
            callback.onPause(activity);
        }
    }


    @Override
    public void onActivityStopped(Activity activity) {
        for (ActivityLifecycleListener callback : callbacks) {
            callback.onStop(activity);
        }
    }


    /**
     * Saving instance state is deliberately not forwarded, since listeners have no matching hook.
     */
    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }


    @Override
    public void onActivityDestroyed(Activity activity) {
        for (ActivityLifecycleListener callback : callbacks) {
            callback.onDestroy(activity);
        }
    }


}
