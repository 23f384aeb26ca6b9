/*
 * Walks the direct children of a container and redraws the icons of shortcuts whose intent matches
 * the type: "THEME" picks theme intents, "APPS" picks app-picks intents, and any other type
 * redraws nothing. Each matching icon is scaled, passed with the refresh flag to
 * createLoIconBitmap, and set as the top drawable of its BubbleTextView.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;
import com.rallalia.launcher.marshmallow.launcher.util.BitmapUtils;

final class FolderIconRefreshTask implements Runnable {
    final Launcher launcher;
    private final ViewGroup container;
    private final String type;
    private final boolean refresh;

    FolderIconRefreshTask(final Launcher launcher, final ViewGroup container, final String type, final boolean refresh) {
        this.launcher = launcher;
        this.container = container;
        this.type = type;
        this.refresh = refresh;
    }

    @Override
    public final void run() {
        final int childcount = container.getChildCount();
        for (int k = 0; k < childcount; k++) {
            final View child = container.getChildAt(k);
            final Object tag = child.getTag();
            if (tag instanceof ShortcutInfo) {
                final Intent intent = ((ShortcutInfo) tag).intent;
                boolean update = false;
                if (TextUtils.equals(type, "THEME")) {
                    update = Launcher.isThemeIntent(intent);
                } else if (TextUtils.equals(type, "APPS")) {
                    update = Launcher.isAppPicksIntent(intent);
                }

                if (update) {
                    // A child tagged with a ShortcutInfo is taken to be a BubbleTextView, and the
                    // cast throws otherwise.
                    final BubbleTextView icon = (BubbleTextView) child;
                    float scale = 1.0f;
                    // Only shortcuts whose container is -100 take the desktop icon scale; the
                    // others keep 1.0. For example, a desktop scale of 0.9 and an icon scale of
                    // 1.1 scale the bitmap by 0.9 and pass 0.99 on.
                    if (((ShortcutInfo) tag).container == -100) {

                        scale = SettingsPrefs
                                .getDesktopIconScale(launcher);
                    }
                    Bitmap icon2 = BitmapUtils.scale(((ShortcutInfo) tag)
                            .getIcon(launcher.iconCache), scale);
                    final Bitmap loBmp = IconUtils
                            .createLoIconBitmap(launcher, icon2, this.refresh, scale * SettingsPrefs
                                    .getIconScale(launcher));
                    final Drawable iconD = new FastBitmapDrawable(
                            loBmp);
                    // The new drawable goes on top and the other three sides are cleared.
                    icon.setCompoundDrawablesWithIntrinsicBounds(
                            null, iconD, null,
                            null);
                }
            }
        }
    }
}
