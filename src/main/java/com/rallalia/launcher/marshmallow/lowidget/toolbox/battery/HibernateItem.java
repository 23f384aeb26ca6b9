/*
 * Entry in the hibernate list. The ApplicationInfo constructor builds an app row (kind 0) with its
 * label and icon loaded through the activity's PackageManager, while the label constructor builds
 * a section header (kind 1) with no package or icon. colorIndex selects color and behavior in
 * HibernateAdapter, and checked, which starts false, holds the user's selection.
 */
package com.rallalia.launcher.marshmallow.lowidget.toolbox.battery;

import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;

final class HibernateItem {
    boolean checked;
    int colorIndex;
    Drawable icon;
    String packageName;
    String label;
    final HibernateActivity activity;
    int kind;

    public HibernateItem(HibernateActivity activity, ApplicationInfo info, int colorIndex) {
        this.activity = activity;
        this.packageName = info.packageName;
        this.label = String.valueOf(info.loadLabel(activity.packageManager));
        this.icon = info.loadIcon(activity.packageManager);
        this.kind = 0;
        this.colorIndex = colorIndex;
    }

    public HibernateItem(HibernateActivity activity, String label, int colorIndex) {
        this.activity = activity;
        this.colorIndex = colorIndex;
        this.label = label;
        this.kind = 1;
    }
}
