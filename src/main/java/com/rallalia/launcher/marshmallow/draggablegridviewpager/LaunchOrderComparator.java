package com.rallalia.launcher.marshmallow.draggablegridviewpager;

import com.rallalia.launcher.marshmallow.launcher.AppInfo;
import com.rallalia.launcher.marshmallow.launcher.db.AppOrderEntry;

import java.util.Comparator;
import java.util.Iterator;

/**
 * Sorts apps by saved position. As a side effect, apps with no saved entry are queued into the
 * activity's pendingAdds.
 */
final class LaunchOrderComparator implements Comparator {
    final DraggableGridViewPagerTestActivity activity;

    LaunchOrderComparator(DraggableGridViewPagerTestActivity activity) {
        this.activity = activity;
    }

    public final int compare(final Object o, final Object o2) {
        return this.comparePositions((AppInfo) o, (AppInfo) o2);
    }

    // An app without a saved entry is queued once with a position after the last saved one.
    private int comparePositions(final AppInfo appInfo, final AppInfo appInfo2) {
        // An exception leaves the result at 0, so the pair is treated as equal.
        int result = 0;
        try {
            final AppOrderEntry entry = (AppOrderEntry) this.activity.itemsByKey.get(appInfo.componentName.flattenToString());
            final AppOrderEntry entry2 = (AppOrderEntry) this.activity.itemsByKey.get(appInfo2.componentName.flattenToString());
            if (entry == null) {
                final AppOrderEntry newEntry = new AppOrderEntry();
                newEntry.title = appInfo.title.toString();
                newEntry.componentKey = appInfo.componentName.flattenToString();
                // For example, maxPosition 20 with two apps already queued gives 23. New positions
                // follow the order in which the sort reaches the apps.
                newEntry.position = this.activity.maxPosition + this.activity.pendingAdds.size() + 1;
                // The sort may compare the same app many times. This check queues it only once and
                // returns 0 when it is already queued.
                final Iterator iterator = this.activity.pendingAdds.iterator();
                while (iterator.hasNext()) {
                    if (((AppOrderEntry) iterator.next()).componentKey.equals(newEntry.componentKey)) {
                        return 0;
                    }
                }
                // The result stays 0 here, so an app without an entry compares equal to the other
                // app.
                this.activity.pendingAdds.add(newEntry);
            } else {
                if (entry2 == null) {
                    final AppOrderEntry newEntry2 = new AppOrderEntry();
                    newEntry2.title = appInfo2.title.toString();
                    newEntry2.componentKey = appInfo2.componentName.flattenToString();
                    newEntry2.position = this.activity.maxPosition + this.activity.pendingAdds.size() + 1;
                    final Iterator iterator2 = this.activity.pendingAdds.iterator();
                    while (iterator2.hasNext()) {
                        if (((AppOrderEntry) iterator2.next()).componentKey.equals(newEntry2.componentKey)) {
                            return 0;
                        }
                    }
                    this.activity.pendingAdds.add(newEntry2);
                    return 0;
                }
                // A lower or equal saved position sorts first.
                if (entry.position <= entry2.position) {
                    return -1;
                }
                return 1;
            }
        } catch (Exception ex) {
        }
        return result;
    }
}
