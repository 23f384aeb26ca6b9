/*
 * Sorts apps by the positions saved in the order table, which it reads only when it is built. An
 * empty table makes every comparison use the launcher's name comparator. Otherwise each app is
 * looked up by flattened component name, and apps without an entry sort after those with one.
 */
package com.rallalia.launcher.marshmallow.draggablegridviewpager;

import android.content.Context;

import com.rallalia.launcher.marshmallow.launcher.AppInfo;
import com.rallalia.launcher.marshmallow.launcher.LauncherModel;
import com.rallalia.launcher.marshmallow.launcher.db.AppOrderDatabase;
import com.rallalia.launcher.marshmallow.launcher.db.AppOrderEntry;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public final class SavedOrderComparator implements Comparator
{
    private boolean useDefaultOrder;
    HashMap positionsByKey;

    // Items without a saved position are sorted after those that have one.
    public int compare(final Object o, final Object o2) {
        final AppInfo itemInfo = (AppInfo)o;
        final AppInfo itemInfo2 = (AppInfo)o2;
        if (this.useDefaultOrder) {
            return LauncherModel.getAppNameComparator().compare(itemInfo, itemInfo2);
        }
        // Example: both unsaved give 0; first unsaved gives 1; first saved and second unsaved
        // falls through to -1; saved at 3 and 7 gives -1, at 7 and 3 gives 1.
        if (this.positionsByKey.get(itemInfo.componentName.flattenToString()) == null && this.positionsByKey.get(itemInfo2.componentName.flattenToString()) == null) {
            return 0;
        }
        if (this.positionsByKey.get(itemInfo.componentName.flattenToString()) == null) {
            return 1;
        }
        if (this.positionsByKey.get(itemInfo2.componentName.flattenToString()) != null) {
            final int position = ((AppOrderEntry)this.positionsByKey.get(itemInfo.componentName.flattenToString())).position;
            final int position2 = ((AppOrderEntry)this.positionsByKey.get(itemInfo2.componentName.flattenToString())).position;
            if (position == position2) {
                return 0;
            }
            if (position > position2) {
                return 1;
            }
        }
        return -1;
    }

    public SavedOrderComparator(final Context context) {
        final AppOrderDatabase database = AppOrderDatabase.getInstance(context);
        this.positionsByKey = new HashMap();
        final List entries = database.getAllEntries();
        // The flag and the map are set only here, so entries written later are not seen by this
        // instance.
        if (entries.size() == 0) {
            this.useDefaultOrder = true;
        }
        else {
            this.useDefaultOrder = false;
        }
        for (final AppOrderEntry entry : (List<AppOrderEntry>)entries) {
            this.positionsByKey.put(entry.componentKey, entry);
        }
    }
}
