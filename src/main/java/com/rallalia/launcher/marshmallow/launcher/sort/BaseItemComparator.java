/*
 * Orders ItemInfo objects by owning user: the current user first, then other users by a serial
 * number read through IconPackHelper and cached per user. Subclasses override compareItems and can
 * call super.compareItems as a tie-break. compare always delegates to compareItems, so the
 * override is what sorting uses.
 */
package com.rallalia.launcher.marshmallow.launcher.sort;

import android.content.Context;

import com.rallalia.launcher.marshmallow.launcher.ItemInfo;
import com.rallalia.launcher.marshmallow.launcher.compat.AppUser;
import com.rallalia.launcher.marshmallow.launcher.compat.IconPackHelper;

import java.util.Comparator;
import java.util.HashMap;

public abstract class BaseItemComparator implements Comparator<ItemInfo> {
    private final IconPackHelper userManager;
    private final AppUser currentUser;
    /**
     * Filled lazily by getSerial; SortComparators.getItemComparator clears it before each sort, so
     * serials are read again.
     */
    private HashMap<AppUser, Long> serialCache;

    public BaseItemComparator(Context context) {
        serialCache = new HashMap<AppUser, Long>();
        userManager = IconPackHelper.getInstance(context);
        currentUser = AppUser.myUser();
    }

    public int compareItems(ItemInfo a, ItemInfo b) {
        int diff = 0;
        // The current user's items come first; other users are ordered by serial number.
        if (currentUser.equals(a.user)) {
            diff = currentUser.equals(b.user) ? 0 : -1;
        } else if (currentUser.equals(b.user)) {
            diff = 1;
        } else {
            diff = getSerial(a.user).compareTo(getSerial(b.user));
        }
        return diff;
    }

    private Long getSerial(AppUser user) {
        Long serial = serialCache.get(user);
        if (serial == null) {
            serial = userManager.getSerialNumberForUser(user);
            serialCache.put(user, serial);
        }
        return serial;
    }

    @Override
    public int compare(ItemInfo lhs, ItemInfo rhs) {
        return compareItems(lhs, rhs);
    }

    public final void clearCache() {
        serialCache.clear();
    }
}
