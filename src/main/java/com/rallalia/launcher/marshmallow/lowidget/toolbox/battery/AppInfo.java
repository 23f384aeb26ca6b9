/*
 * Row model for the CPU usage list, built from an ApplicationInfo and a usage string. It keeps the
 * label, package and process names, the icon and the parsed percentage, which AppListAdapter shows
 * and PercentComparator sorts by.
 */
package com.rallalia.launcher.marshmallow.lowidget.toolbox.battery;

import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;

final class AppInfo
{
    String label;
    String packageName;
    String processName;
    Drawable icon;
    float percent;
    String percentText;
    final CPUMonitorActivity activity;

    public AppInfo(CPUMonitorActivity activity, ApplicationInfo info, String usage)
    {
        this.activity = activity;
        this.label = ((String)info.loadLabel(activity.packageManager));
        this.packageName = info.packageName;
        this.processName = info.processName;
        this.icon = info.loadIcon(activity.packageManager);
        // drop the trailing character (the percent sign) before parsing
        String str = ((String)usage.subSequence(0, -1 + usage.length())).trim();
        // A value that does not parse leaves percent at its default of 0, so that row shows 0.0%.
        try {
            this.percent = Float.parseFloat(str);
        } catch (Exception e) {
        }
        // Formats to one decimal place, e.g. a usage of "12.34%" parses to 12.34 and shows as
        // "12.3%".
        this.percentText = (String.format("%.1f", new Float[] { Float.valueOf(this.percent) }) + "%");
    }

}
