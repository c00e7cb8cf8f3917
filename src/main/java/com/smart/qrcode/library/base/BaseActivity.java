/*
 * Base activity that tints the status bar on creation and brackets each foreground period with
 * page-tracking calls. The tracker is built in onCreate from the subclass's getPageName. onResume
 * then calls onPageStart and onPause calls onPageEnd, so onCreate must run before either.
 */
package com.smart.qrcode.library.base;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import unnamed.PageTracker;
import unnamed.PageLifecycle;
import unnamed.StatusBarUtil;

/**
 * Activity 基类
 */
@SuppressLint("Registered")
public abstract class BaseActivity extends AppCompatActivity implements PageLifecycle {
    protected PageTracker pageTracker;
    protected Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setColor(this, Color.parseColor("#0e1230"), 0);
        // getPageName is abstract, so each subclass supplies the name this tracker reports under.
        pageTracker = new PageTracker(getPageName());
    }


    @Override
    protected void onPause() {
        super.onPause();
        pageTracker.onPageEnd();
    }

    @Override
    protected void onResume() {
        super.onResume();
        pageTracker.onPageStart();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public abstract String getPageName();
}
