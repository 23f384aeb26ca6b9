package com.rallalia.launcher.marshmallow.launcher;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;

/**
 * An icon on the desktop, in the hotseat or in a folder: an application (type 0) or a shortcut
 * (type 1) that starts its intent.
 */
public class ShortcutInfo extends ItemInfo {
    public Intent intent;
    String iconResource;
    private Bitmap icon;

    ShortcutInfo() {
        itemType = 1;
    }

    ShortcutInfo(ComponentName componentName, IconCache iconCache) {
        itemType = 0;
        intent = AppInfo.makeLaunchIntent(componentName);
        icon = iconCache.getIconForIntent(intent);
        title = iconCache.getLabel(componentName);
    }

    @Override
    public final Intent getIntent() {
        return intent;
    }

    public final Bitmap getIcon(IconCache iconCache) {
        if (icon == null) {
            icon = iconCache.getIconForIntent(intent);
        }
        return icon;
    }

    public final void setIcon(Bitmap icon) {
        this.icon = icon;
    }

    /**
     * The cells it takes, as a folder counts its icons.
     */
    final int getSpan() {
        return spanX * spanY;
    }

    public final String getPackageName() {
        ComponentName cn = intent == null ? null : intent.getComponent();
        return cn != null ? cn.getPackageName() : intent == null ? null : intent.getPackage();
    }

    /**
     * The app the intent starts: its component, else its package with no class (a shortcut that
     * names only the package goes with that app too).
     */
    final ComponentName getTargetComponent() {
        ComponentName cn = intent == null ? null : intent.getComponent();
        return cn != null || intent == null || intent.getPackage() == null ? cn : new ComponentName(intent.getPackage(), "");
    }

    public final String getClassName() {
        ComponentName cn = intent == null ? null : intent.getComponent();
        return cn != null ? cn.getClassName() : null;
    }

    @Override
    void writeToValues(ContentValues values) {
        super.writeToValues(values);
        values.put("title", title == null ? null : title.toString());
        values.put("intent", intent == null ? null : intent.toUri(0));
        values.put("iconResource", iconResource);
        // A shortcut keeps its own picture (a bitmap, or its icon resource made into one).
        if (itemType == 1 && icon != null) {
            values.put("iconType", 1);
            values.put("icon", flattenBitmap(icon));
        }
    }

    @Override
    public String toString() {
        return "Shortcut(title=" + title + " intent=" + intent + " " + super.toString() + ")";
    }
}
