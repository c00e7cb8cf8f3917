/*
 * Acts as the view for WebViewPresenter. onCreate builds and binds the presenter before inflating
 * the layout. initViews then hands over the WebView, and only after that is the launching intent
 * loaded; onNewIntent loads any later intent the same way. The presenter reports progress and asks
 * for the back and forward buttons to be refreshed. The toolbar clicks route to finish or to the
 * presenter's navigation calls.
 */
package com.smart.qrcode.module.main.controller;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.smart.qrcode.library.base.BaseActivity;
import com.smart.qrcode.pro.R;

import unnamed.WebPageView;
import unnamed.WebViewPresenter;

public class WebViewActivity extends BaseActivity implements WebPageView, View.OnClickListener {

    private ImageView backButton;
    private ImageView forwardButton;
    private ProgressBar progressBar;
    private WebView webView;
    private WebViewPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter must exist before initViews, which passes it the WebView, and before
        // loadIntent, which needs that WebView.
        presenter = new WebViewPresenter(this, this);
        presenter.bindActivity(this);
        setContentView(R.layout.activity_ocr_webview);
        initViews();
        presenter.loadIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        presenter.loadIntent(intent);
    }

    private void initViews() {
        backButton = findViewById(R.id.iv_go_back);
        forwardButton = findViewById(R.id.iv_go_forward);
        progressBar = findViewById(R.id.pb);
        webView = findViewById(R.id.wv);

        presenter.setWebView(webView);

        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_refresh).setOnClickListener(this);
        backButton.setOnClickListener(this);
        forwardButton.setOnClickListener(this);
    }

    @Override
    public void onProgressChanged(int progress) {
        // Any value of 100 or more hides the bar. For example, 40 makes the bar visible and sets
        // it to 40, and a later 100 hides it.
        if (progress >= 100) {
            progressBar.setVisibility(View.GONE);
        } else {
            if (progressBar.getVisibility() != View.VISIBLE) {
                progressBar.setVisibility(View.VISIBLE);
            }
            progressBar.setProgress(progress);
        }
    }

    @Override
    public void updateForwardButton() {
        // Reads the WebView's history at call time, so it must be called again after each
        // navigation. With no forward page the button is half transparent and ignores taps.
        if (webView.canGoForward()) {
            forwardButton.setAlpha(1.0f);
            forwardButton.setClickable(true);
        } else {
            forwardButton.setAlpha(0.5f);
            forwardButton.setClickable(false);
        }
    }

    @Override
    public void updateBackButton() {
        if (webView.canGoBack()) {
            backButton.setAlpha(1.0f);
            backButton.setClickable(true);
        } else {
            backButton.setAlpha(0.5f);
            backButton.setClickable(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_go_back:
                presenter.goBack();
                break;
            case R.id.iv_go_forward:
                presenter.goForward();
                break;
            case R.id.iv_refresh:
                presenter.reload();
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key walks the page history first and only falls through to the default
        // handling, which closes the screen, once no earlier page remains.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed before the presenter is detached.
        presenter.destroyWebView();
        presenter.detachView();
    }

    @Override
    public String getPageName() {
        return null;
    }
}
