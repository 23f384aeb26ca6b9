/*
 * Receives an ad image loaded by ImageLoader, stores it as the AppInfo's iconBitmap and rebinds
 * the BubbleTextView so the cell shows it.
 */
package com.rallalia.launcher.marshmallow.launcher.allapps;

import android.graphics.Bitmap;

import com.a.a.SearchClearListener;
import com.rallalia.launcher.marshmallow.launcher.AppInfo;
import com.rallalia.launcher.marshmallow.launcher.BubbleTextView;

final class BitmapLoadCallback implements SearchClearListener {
    final AllAppsAdapter adapter;
    private final AppInfo appInfo;
    private final BubbleTextView labelView;

    BitmapLoadCallback(AllAppsAdapter adapter, AppInfo appInfo, BubbleTextView labelView) {
        this.adapter = adapter;
        this.appInfo = appInfo;
        this.labelView = labelView;
    }

    @Override
    public final void onBitmapLoaded(Bitmap bitmap) {
        this.appInfo.iconBitmap = bitmap;
        this.labelView.applyItemInfo(this.appInfo);
    }

    /**
     * A failed load does nothing, so the cell keeps the icon it already had.
     */
    @Override
    public final void onLoadFailed() {
    }
}
