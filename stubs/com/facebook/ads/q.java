// Stand-in for the Facebook Audience Network SDK's native ad; the stand-in serves none unless a test offers them.
package com.facebook.ads;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

/**
 * One native ad from plain fields (tests build them as NativeAd). A tap on a registered view opens
 * the click URL, if any, and tells the listener.
 */
public class q {
    final String title;
    final String body;
    private final Image icon;
    private final String clickUrl;
    private h listener;

    q(String title, String body, String iconUrl, String clickUrl) {
        this.title = title;
        this.body = body;
        this.icon = new Image(iconUrl);
        this.clickUrl = clickUrl;
    }

    /** Sets the listener told about taps on the ad. */
    public final void a(h listener) {
        this.listener = listener;
    }

    /** Registers the view that shows this ad, so tapping it counts as a click. */
    public final void a(View view) {
        view.setOnClickListener(v -> click(v));
    }

    /** The ad's icon. */
    public final Image c() {
        return icon;
    }

    private void click(View v) {
        if (!TextUtils.isEmpty(clickUrl)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(clickUrl));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                v.getContext().startActivity(intent);
            } catch (ActivityNotFoundException ignored) {
            }
        }
        if (listener != null) {
            listener.a();
        }
    }

    public static final class Image {
        private final String url;

        Image(String url) {
            this.url = url;
        }

        /** The image URL. */
        public String a() {
            return url;
        }
    }
}
