/*
 * Shows the logo and title for three seconds with the video view hidden, then opens MainActivity
 * and finishes itself. The back key is swallowed, so the timer is the only way out. The delayed
 * navigation is tied to onStart and onStop.
 */
package com.smart.qrcode.module.main.controller;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;

import com.smart.qrcode.library.base.BaseActivity;
import com.smart.qrcode.library.video.FixedTextureVideoView;
import com.smart.qrcode.module.main.MainActivity;
import com.smart.qrcode.pro.R;

import unnamed.VideoViewHelper;

public class SplashActivity extends BaseActivity {

    private View logoView;
    private View logoTitleView;

    private FixedTextureVideoView videoView;
    private VideoViewHelper videoHelper;

    private Handler splashHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        videoView = findViewById(R.id.video_view);
        logoView = findViewById(R.id.logo);
        logoTitleView = findViewById(R.id.logo_title);

        videoHelper = new VideoViewHelper(videoView);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Clearing first keeps a restart from queuing a second navigation; each return to the
        // foreground starts a full 3000 ms wait.
        splashHandler.removeCallbacksAndMessages(null);
        splashHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                navigateToMain();
            }
        }, 3000);

        logoView.setVisibility(View.VISIBLE);
        logoTitleView.setVisibility(View.VISIBLE);
        videoView.setVisibility(View.GONE);
    }

    public void navigateToMain() {
        startActivity(new Intent(SplashActivity.this, MainActivity.class));
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Leaving before the timer fires cancels the navigation, so MainActivity is not opened
        // from the background.
        splashHandler.removeCallbacksAndMessages(null);

        if (null != videoHelper) {
            videoHelper.stopPlayback();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Consuming the back key keeps the user on the splash until the timer opens
            // MainActivity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public String getPageName() {
        return null;
    }
}
