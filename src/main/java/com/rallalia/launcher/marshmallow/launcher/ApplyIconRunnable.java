/*
 * Refreshes the icon of each shortcut in one container whose intent targets a given component. The
 * component key is split into a package part and a class part. Each child tagged with a
 * ShortcutInfo whose intent component matches both parts gets a freshly scaled and styled bitmap,
 * and its recorded icon size is updated. Children with other tags, null intents or null components
 * are skipped. A null key, or one that splits into fewer than two parts, changes nothing.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;
import com.rallalia.launcher.marshmallow.launcher.util.BitmapUtils;
import com.rallalia.launcher.marshmallow.launcher.util.LauncherActions;

final class ApplyIconRunnable implements Runnable {
    private final ViewGroup container;
    private final String componentKey;
    private final int iconSize;
    final Launcher launcher;

    ApplyIconRunnable(Launcher launcher, String componentKey, ViewGroup container, int iconSize) {
        this.launcher = launcher;
        this.componentKey = componentKey;
        this.container = container;
        this.iconSize = iconSize;
    }

    @Override
    public final void run() {
        if (this.componentKey != null) {
            // The first part is taken as the package name and the second as the class name; any
            // further parts are ignored.
            String[] componentInfo = LauncherActions.splitSemicolon(this.componentKey);
            if (componentInfo.length >= 2) {
                String pkg = componentInfo[0];
                String cls = componentInfo[1];
                int count = this.container.getChildCount();
                for (int i = 0; i < count; i++) {
                    View child = this.container.getChildAt(i);
                    Object tag = child.getTag();
                    if (tag instanceof ShortcutInfo) {
                        ShortcutInfo shortcutInfo = (ShortcutInfo) tag;
                        Intent intent = shortcutInfo.intent;
                        if (intent != null) {
                            ComponentName componentName = intent.getComponent();
                            if (componentName != null) {
                                // Both the package and the class must match exactly; a shortcut
                                // with the right package but another class is left unchanged.
                                if (componentName.getPackageName().equals(pkg) && componentName.getClassName().equals(cls)) {
                                    // The cast assumes that a matching child is a BubbleTextView;
                                    // any other view type here throws ClassCastException.
                                    BubbleTextView textView = (BubbleTextView) child;
                                    float scale = 1.0f;
                                    // Items in container -100 use their own icon scale
                                    if (shortcutInfo.container == -100) {
                                        scale = SettingsPrefs.getDesktopIconScale(this.launcher);
                                    }
                                    // The cached icon is first scaled by the desktop factor, which
                                    // stays 1.0 outside container -100. It is then styled at
                                    // iconSize with that factor multiplied by the global icon
                                    // scale. For example, a desktop scale of 0.8 and an icon scale
                                    // of 1.25 give a style scale of 1.0.
                                    Bitmap iconBitmap = BitmapUtils.scaleBitmap(shortcutInfo.getIcon(this.launcher.iconCache), scale);
                                    iconBitmap = IconUtils.createStyledIcon(this.launcher, iconBitmap, this.iconSize, scale * SettingsPrefs.getIconScale(this.launcher));
                                    textView.setCompoundDrawablesWithIntrinsicBounds(null, new FastBitmapDrawable(iconBitmap), null, null);
                                    // Recording the size keeps the item's stored icon size in step
                                    // with the bitmap that was just applied.
                                    shortcutInfo.setIconSize(this.iconSize);
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
