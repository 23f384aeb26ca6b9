/*
 * Returns the package names of installed apps that carry the system flag, in the order the
 * PackageManager lists them. The first pass filters the ApplicationInfo entries and the second
 * maps them to names.
 */
package com.rallalia.launcher.marshmallow.lowidget.toolbox.battery;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class AppPackageList {
    public static ArrayList listSystemPackageNames(PackageManager manager) {
        // Flags of 0 request no extra metadata beyond the basic ApplicationInfo fields.
        List<ApplicationInfo> installedApplications = manager.getInstalledApplications(0);
        List systemApps = new ArrayList();
        systemApps.clear();
        for (ApplicationInfo info : installedApplications){
            // Apps without FLAG_SYSTEM are skipped. If no system apps are reported, the result is
            // an empty list, not null.
            if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                continue;
            }
            systemApps.add(info);
        }

        ArrayList packageNames = new ArrayList();
        Iterator iterator = systemApps.iterator();
        while (iterator.hasNext()) {
            packageNames.add(((ApplicationInfo)iterator.next()).packageName);
        }
        return packageNames;
    }
}
