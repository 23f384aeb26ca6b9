/*
 * Picks an asset page and its title from the switch_webview_select extra, then keeps or drops the
 * title bar by show_or_hide_title, stacks a WebView under a centered progress bar and loads the
 * page. The WebView's client is handed the activity, and the static showLoading and hideLoading
 * toggle the bar for such a holder.
 */
package com.rallalia.launcher.marshmallow.launcher.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.rallalia.launcher.marshmallow.R;

/**
 * Shows one of the app's help pages (notification badges, help, default home, terms of service,
 * privacy policy) from the local assets in a WebView, with a loading indicator while the page
 * loads.
 */
public class HelpActivity extends Activity {
    /** show_or_hide_title value that keeps the title bar. */
    private static final int SHOW_TITLE = 101;
    /**
     * Values of switch_webview_select; any other, including the default 0 when the extra is
     * missing, finishes the activity at once.
     */
    private static final int PAGE_NOTIFICATIONS = 201;
    private static final int PAGE_HELP = 202;
    private static final int PAGE_DEFAULT_HOME = 204;
    private static final int PAGE_TERMS = 205;
    private static final int PAGE_PRIVACY = 206;

    /**
     * Both stay null when onCreate finishes early on an unknown page.
     */
    WebView webView;
    ProgressBar loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String url;
        int title;
        switch (intent.getIntExtra("switch_webview_select", 0)) {
            case PAGE_NOTIFICATIONS:
                url = "file:///android_asset/help/notifications.html";
                title = R.string.help_notifications_title;
                break;
            case PAGE_HELP:
                url = "file:///android_asset/help/help.html";
                title = R.string.help_title;
                break;
            case PAGE_DEFAULT_HOME:
                url = "file:///android_asset/help/default_home.html";
                title = R.string.help_default_home_title;
                break;
            case PAGE_TERMS:
                url = "file:///android_asset/help/terms.html";
                title = R.string.help_terms_title;
                break;
            case PAGE_PRIVACY:
                url = "file:///android_asset/help/privacy.html";
                title = R.string.help_privacy_title;
                break;
            default:
                // No page for any other value.
                finish();
                return;
        }
        // The title choice must come before setContentView, since a window feature cannot be
        // requested once content is added.
        if (intent.getIntExtra("show_or_hide_title", 0) == SHOW_TITLE) {
            setTitle(title);
        } else {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        // The progress bar is added second so it draws above the WebView; it starts hidden.
        FrameLayout root = new FrameLayout(this);
        webView = new WebView(this);
        webView.setWebViewClient(new HelpWebViewClient(this));
        root.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        loadingView = new ProgressBar(this);
        loadingView.setVisibility(View.GONE);
        root.addView(loadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);
        webView.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        // Null when onCreate finished before building the views.
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Needs an activity whose onCreate got past the page switch, as loadingView is only set there.
     */
    static void showLoading(HelpActivity activity) {
        activity.loadingView.setVisibility(View.VISIBLE);
    }

    static void hideLoading(HelpActivity activity) {
        activity.loadingView.setVisibility(View.GONE);
    }
}
