/*
 * When the bitmap is non-null, this task turns it into a styled launcher icon and makes the
 * shortcut shown by the given view an AdItemInfo that carries the ad. It then rebinds the view and
 * either matches the ad to the current desktop native ad by campaign id or gives the view the
 * launcher as its click listener. Finally it writes the new title and icon bytes to the Favorites
 * row with the given id, and saves the ad's fields as JSON in settings under a key chosen from the
 * intent string.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.TextUtils;

import com.batmobi.Ad;
import com.batmobi.BatNativeAd;
import com.rallalia.launcher.marshmallow.ad.AdManager;
import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

final class AdIconUpdateTask implements Runnable {
    /**
     * Gives access to the receiver and, through it, to the launcher for resources, context, icon
     * cache and content resolver.
     */
    final BitmapLoadCallback callback;
    private final Bitmap bitmap;
    private final BubbleTextView view;
    private final String appName;
    private final Ad nativeAd;
    /**
     * The _id of the Favorites row that gets the new title and icon.
     */
    private final int id;
    private final String pkgName;
    private final String trackLink;
    private final String iconUrl;
    /**
     * Only searched for marker substrings to choose the settings key, so it must be non-null.
     */
    private final String intentStr;
    private final String clickCallbackUrl;

    AdIconUpdateTask(final BitmapLoadCallback callback, final Bitmap bitmap, final BubbleTextView view, final String appName, final Ad nativeAd, final int id, final String pkgName, final String trackLink, final String iconUrl, final String clickCallbackUrl, final String intentStr) {
        this.callback = callback;
        this.bitmap = bitmap;
        this.view = view;
        this.appName = appName;
        this.nativeAd = nativeAd;
        this.id = id;
        this.pkgName = pkgName;
        this.trackLink = trackLink;
        this.iconUrl = iconUrl;
        this.clickCallbackUrl = clickCallbackUrl;
        this.intentStr = intentStr;
    }

    @Override
    public final void run() {
        // A null bitmap from a failed load makes the task do nothing: view, database and settings
        // stay as they were.
        if (bitmap != null) {
            final Resources res = callback.receiver.launcher.getResources();
            Bitmap icon = bitmap;
            icon = IconUtils.createIconBitmap(new BitmapDrawable(res, icon), callback.receiver.launcher);
            icon = IconUtils.applyIconStyle(callback.receiver.launcher.getApplicationContext(), icon);
            // The bytes come from the styled icon, so the stored icon matches the one displayed.
            final byte[] iconArr = ItemInfo.flattenBitmap(icon);
            // The view's tag must be a ShortcutInfo, or this cast throws.
            ShortcutInfo shortcutInfo = (ShortcutInfo) view.getTag();
            // An AdItemInfo is updated in place. A plain ShortcutInfo gets its title and icon
            // first and is then wrapped in a new AdItemInfo, and from here on shortcutInfo refers
            // to that wrapper.
            if (shortcutInfo instanceof AdItemInfo) {
                shortcutInfo.setIcon(icon);
                shortcutInfo.title = appName;
            } else {
                shortcutInfo.title = appName;
                shortcutInfo.setIcon(icon);
                shortcutInfo = new AdItemInfo(shortcutInfo);
            }
            ((AdItemInfo) shortcutInfo).ad = nativeAd;
            view.applyFromShortcutInfo((AdItemInfo) shortcutInfo, callback.receiver.launcher.iconCache);
            final BatNativeAd mNtAd = AdManager.getInstance(callback.receiver.launcher.getApplicationContext()).getDesktopAd();
            // The ad field was set to nativeAd just above, so the second test fails only when
            // nativeAd is null. With a desktop ad, the first ad with the same campaign id replaces
            // the stored ad and is shown. If none matches, nativeAd stays and nothing is shown,
            // and no click listener is set in that case either.
            if (mNtAd != null && ((AdItemInfo) shortcutInfo).ad != null) {
                final List<Ad> ntAds = mNtAd.getAds();
                if (ntAds != null) {
                    for (int i = 0; i < ntAds.size(); i++) {
                        final Ad ad = ntAds.get(i);
                        if (TextUtils.equals(ad.getCampId(), nativeAd.getCampId())) {
                            ((AdItemInfo) shortcutInfo).ad = ad;
                            mNtAd.show(ad);
                            break;
                        }
                    }
                }
            } else {
                view.setOnClickListener(callback.receiver.launcher);
            }
            new StringBuilder(String.valueOf(appName)).append(" 更新 YeahMobi的图标").append(view).toString();
            final ContentValues values = new ContentValues();
            values.put("title", appName);
            values.put("iconType", 1);
            values.put("icon", iconArr);
            final ContentResolver resolver = callback.receiver.launcher.getContentResolver();
            final Uri uri = Favorites.CONTENT_URI;
            final String[] where = new String[1];
            // The id becomes the single selection argument, so only the row whose _id equals id
            // changes, and none if no row has it.
            final int n1 = id;
            where[0] = new StringBuilder(String.valueOf(n1)).toString();
            resolver.update(uri, values, "_id = ?", where);
            final JSONObject ad_json = new JSONObject();
            try {
                ad_json.put("appname", appName);
                ad_json.put("pkgname", pkgName);
                ad_json.put("tracklink", trackLink);
                ad_json.put("icon", iconUrl);
                // Records the time of this icon update in milliseconds.
                ad_json.put("icon_update", System.currentTimeMillis());
                ad_json.put("click_callback_url", clickCallbackUrl);
            } catch (final JSONException e) {
                e.printStackTrace();
            }
            // The markers are tested in order, so a string that contains both goes to
            // kkm_facebook_ad, and a string that contains neither goes to kkm_ad_third.
            if (intentStr.contains("kkm_facebook_ad")) {
                SettingsPrefs.putString(callback.receiver.launcher.getApplicationContext(), "kkm_facebook_ad",
                        ad_json.toString());
            } else if (intentStr.contains("kkm_ad_second")) {
                SettingsPrefs.putString(callback.receiver.launcher.getApplicationContext(), "kkm_ad_second",
                        ad_json.toString());
            } else {
                SettingsPrefs.putString(callback.receiver.launcher.getApplicationContext(), "kkm_ad_third",
                        ad_json.toString());
            }
        }
    }
}
