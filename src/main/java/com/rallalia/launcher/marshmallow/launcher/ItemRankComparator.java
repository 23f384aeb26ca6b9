/*
 * Sorts items by descending rank: ranks 5 and 3 compare as -1, so 5 comes first; equal ranks give
 * 0.
 */
package com.rallalia.launcher.marshmallow.launcher;

import java.util.Comparator;

/**
 * Compares items by rank, highest first.
 */
final class ItemRankComparator implements Comparator {
    @Override
    public final int compare(Object obj, Object otherObj) {
        ItemInfo item = (ItemInfo) obj;
        ItemInfo otherItem = (ItemInfo) otherObj;
        if (item.rank < otherItem.rank) {
            return 1;
        }
        return item.rank > otherItem.rank ? -1 : 0;
    }
}
