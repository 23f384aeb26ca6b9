/*
 * Orders items by a single weighted position number built from the grid's row and column counts.
 */
package com.rallalia.launcher.marshmallow.launcher;

import java.util.Comparator;

/**
 * Sorts ItemInfos by screen, cellX, cellY, then sort index.
 */
final class ItemGridComparator implements Comparator {
    @Override
    public final int compare(Object lhs, Object rhs) {
        final ItemInfo l = (ItemInfo) lhs;
        final ItemInfo r = (ItemInfo) rhs;
        final int rows = (int) grid.rowCount;
        final int cellsPerPage = (int) grid.columnCount * rows;
        final int cellsPerScreen = cellsPerPage * 6;
        // Each screen spans six times a page's cells: with 4 columns and 5 rows, screen 1, cellX
        // 2, cellY 3 and sortIndex 0 give 120 + 40 + 15 = 175.
        final long lr = l.screenId * cellsPerScreen + l.cellX * cellsPerPage
                + l.cellY * rows + l.sortIndex;
        final long rr = r.screenId * cellsPerScreen + r.cellX * cellsPerPage
                + r.cellY * rows + r.sortIndex;
        return (int) (lr - rr);
    }

    final LauncherModelLoader loader;
    private final LauncherGridProfile grid;

    ItemGridComparator(LauncherModelLoader loader, LauncherGridProfile gp) {
        this.loader = loader;
        grid = gp;
    }
}
