package com.rallalia.launcher.marshmallow.launcher.util;

import android.graphics.Bitmap;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows a loading indicator while help pages load and falls back to cached content on errors.
 */
final class HelpWebViewClient extends WebViewClient {

    final HelpActivity activity;

    HelpWebViewClient(HelpActivity context) {
        activity = context;
    }

    @Override
    public final void onPageFinished(WebView wv, String url) {
        HelpActivity.hideLoading(activity);
    }

    @Override
    public final void onPageStarted(WebView wv, String url, Bitmap fav) {
        // Only network-first loads show the indicator; cache retries don't.
        if (wv.getSettings().getCacheMode() == WebSettings.LOAD_DEFAULT) {
            HelpActivity.showLoading(activity);
        }
    }

    @Override
    public final void onReceivedError(WebView wv, int errorCode, String description, String failingUrl) {
        // Retry from the cache when loading from the network failed
        if (wv.getSettings().getCacheMode() == WebSettings.LOAD_DEFAULT) {
            // After this switch the mode is no longer LOAD_DEFAULT, so a second error hides the
            // indicator without another retry.
            wv.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            wv.loadUrl(failingUrl);
        }
        HelpActivity.hideLoading(activity);
    }
}
