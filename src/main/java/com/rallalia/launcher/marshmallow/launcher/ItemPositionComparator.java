/*
 * Orders items by screen id alone: screens 3 and 1 compare to 2, so the lower screen sorts first
 * and items on the same screen tie.
 */
package com.rallalia.launcher.marshmallow.launcher;

import java.util.Comparator;

/**
 * Sorts ItemInfos by screen.
 */
final class ItemPositionComparator implements Comparator {
    final LauncherModelLoader loader;

    ItemPositionComparator(LauncherModelLoader loader) {
        this.loader = loader;
    }

    @Override
    public final int compare(Object lhs, Object rhs) {
        final ItemInfo l = (ItemInfo) lhs;
        final ItemInfo r = (ItemInfo) rhs;
        return (int) (l.screenId - r.screenId);
    }
}
