/*
 * Orders AppInfo rows by percent, highest first; CpuHandler uses it to sort appList.
 */
package com.rallalia.launcher.marshmallow.lowidget.toolbox.battery;

import java.util.Comparator;

final class PercentComparator implements Comparator {
    final CpuHandler handler;

    PercentComparator(CpuHandler handler) {
        this.handler = handler;
    }

    public final int compare(Object first, Object second) {
        // E.g. with first 5.0 and second 2.0 it returns -1, keeping 5.0 ahead; equal values return
        // 0.
        if (((AppInfo)second).percent > ((AppInfo)first).percent)
            return 1;
        if (((AppInfo)second).percent == ((AppInfo)first).percent)
            return 0;
        return -1;
    }
}
