/*
 * Orders apps by saved position for the editor, with a side effect. Looking up an app that has no
 * saved entry creates one, numbered after maxPosition, and appends it to the activity's
 * pendingAdds. onCreate relies on this to collect new apps before assignPositions inserts them.
 */
package com.rallalia.launcher.marshmallow.draggablegridviewpager;

import com.rallalia.launcher.marshmallow.launcher.AppInfo;
import com.rallalia.launcher.marshmallow.launcher.db.AppOrderEntry;

import java.util.Comparator;
import java.util.Iterator;

final class LaunchOrderComparator implements Comparator {
    final DraggableGridViewPagerTestActivity activity;

    LaunchOrderComparator(DraggableGridViewPagerTestActivity activity) {
        this.activity = activity;
    }

    public final int compare(final Object o, final Object o2) {
        return this.comparePositions((AppInfo) o, (AppInfo) o2);
    }

    // An app without a saved entry is queued once with a position after the last saved one, and
    // sorts by that position.
    private int comparePositions(final AppInfo appInfo, final AppInfo appInfo2) {
        try {
            final int position = entryFor(appInfo).position;
            final int position2 = entryFor(appInfo2).position;
            // Positions are compared without subtraction, so the result is always -1, 0 or 1.
            return position < position2 ? -1 : position == position2 ? 0 : 1;
        } catch (Exception ex) {
            // Any exception from either lookup makes the pair compare equal.
            return 0;
        }
    }

    private AppOrderEntry entryFor(final AppInfo appInfo) {
        final String key = appInfo.componentName.flattenToString();
        final AppOrderEntry entry = (AppOrderEntry) this.activity.itemsByKey.get(key);
        if (entry != null) {
            return entry;
        }
        // The sort may compare the same app many times; it is queued only once.
        final Iterator iterator = this.activity.pendingAdds.iterator();
        while (iterator.hasNext()) {
            final AppOrderEntry queued = (AppOrderEntry) iterator.next();
            if (queued.componentKey.equals(key)) {
                return queued;
            }
        }
        final AppOrderEntry newEntry = new AppOrderEntry();
        newEntry.title = appInfo.title.toString();
        newEntry.componentKey = key;
        // Example: with maxPosition 7, the first new app gets 8 and the second 9, since
        // pendingAdds grew by one in between.
        newEntry.position = this.activity.maxPosition + this.activity.pendingAdds.size() + 1;
        this.activity.pendingAdds.add(newEntry);
        return newEntry;
    }
}
