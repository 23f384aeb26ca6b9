/*
 * Holds the shortcut view and ad details from the desktop-icon broadcast, and is handed along with
 * the icon URL when the load starts. When a bitmap arrives, it passes everything to a new
 * AdIconUpdateTask run on the launcher's UI thread.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.graphics.Bitmap;

import com.a.a.bg;
import com.batmobi.Ad;

final class BitmapLoadCallback implements bg {

    final LauncherBroadcastReceiver receiver;
    private final BubbleTextView view;
    private final String appName;
    private final Ad nativeAd;
    private final int id;
    private final String pkgName;
    private final String trackLink;
    private final String iconUrl;
    private final String intentStr;
    private final String clickCallbackUrl;

    BitmapLoadCallback(final LauncherBroadcastReceiver receiver, final BubbleTextView view, final String appName, final Ad nativeAd, final int id, final String pkgName, final String trackLink, final String iconUrl, final String clickCallbackUrl, final String intentStr) {
        this.receiver = receiver;
        this.view = view;
        this.appName = appName;
        this.nativeAd = nativeAd;
        this.id = id;
        this.pkgName = pkgName;
        this.trackLink = trackLink;
        this.iconUrl = iconUrl;
        this.intentStr = intentStr;
        this.clickCallbackUrl = clickCallbackUrl;
    }

    /**
     * The no-argument callback has no reaction: nothing is updated.
     */
    @Override
    public final void a() {
    }

    @Override
    public final void a(final Bitmap bitmap) {
        // runOnUiThread runs the task at once on the UI thread or posts it there otherwise, so the
        // view is touched only on that thread. A null bitmap is passed on, and the task then does
        // nothing.
        receiver.launcher.runOnUiThread(new AdIconUpdateTask(this, bitmap, view, appName, nativeAd, this.id, this.pkgName, this.trackLink, this.iconUrl, this.clickCallbackUrl, this.intentStr));
    }
}
