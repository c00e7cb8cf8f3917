/*
 * Owns the screen's WebView from setWebView until destroyWebView, and talks to the view and the
 * activity until detachView clears them. Every use of these three fields checks for null, so calls
 * made after either step do nothing. setWebView must come first, because loadIntent and the
 * navigation methods return early when there is no WebView. The back and forward buttons are
 * refreshed when a page starts and when it finishes loading, and after each goBack or goForward;
 * the chrome client forwards load progress to the view.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Loads the page named by an intent ("key_url") into the screen's WebView, keeps links inside it,
 * and reports progress and the back/forward state to the view.
 */
public class WebViewPresenter {
    private Activity activity;
    private WebPageView view;
    private WebView webView;

    public WebViewPresenter(Context context, WebPageView view) {
        this.view = view;
    }

    public void bindActivity(Activity activity) {
        this.activity = activity;
    }

    public void setWebView(WebView webView) {
        this.webView = webView;
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // http(s) pages stay in this WebView; other schemes (tel:, mailto:, market:) go
                // to the app that handles them.
                String scheme = Uri.parse(url).getScheme();
                // Returning false lets the WebView load the page itself; when no activity is
                // bound, non-http schemes are also left to the WebView.
                if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme) || activity == null) {
                    return false;
                }
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                // Returning true stops the WebView from loading the URL even when no app could
                // open it, so an unhandled scheme ends in a logged exception and no navigation.
                return true;
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                super.onPageStarted(webView, url, favicon);
                // canGoBack changes as history grows, so the buttons are refreshed at both the
                // start and the end of a load.
                updateButtons();
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                updateButtons();
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                // The view is null after detachView, so progress reported after that is dropped.
                if (view != null) {
                    view.onProgressChanged(newProgress);
                }
            }
        });
        // Sets the buttons' state before any page has loaded.
        updateButtons();
    }

    /**
     * Loads the intent's URL; one without a scheme ("example.com") is opened as http.
     */
    public void loadIntent(Intent intent) {
        if (intent == null || webView == null) {
            return;
        }
        String url = intent.getStringExtra("key_url");
        if (TextUtils.isEmpty(url)) {
            return;
        }
        url = url.trim();
        if (Uri.parse(url).getScheme() == null) {
            url = "http://" + url;
        }
        webView.loadUrl(url);
    }

    public void goBack() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        }
        // The buttons are refreshed even when there was no history to go back to.
        updateButtons();
    }

    public void goForward() {
        if (webView != null && webView.canGoForward()) {
            webView.goForward();
        }
        updateButtons();
    }

    public void reload() {
        if (webView != null) {
            webView.reload();
        }
    }

    public void destroyWebView() {
        if (webView != null) {
            // The view is taken out of its layout before destroy, and the field is cleared, so
            // later calls find no WebView and return.
            if (webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.destroy();
            webView = null;
        }
    }

    public void detachView() {
        // Leaves the WebView alone; destroyWebView releases it separately.
        view = null;
        activity = null;
    }

    private void updateButtons() {
        if (view != null) {
            view.updateBackButton();
            view.updateForwardButton();
        }
    }
}
