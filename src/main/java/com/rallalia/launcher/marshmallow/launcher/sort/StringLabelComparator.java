/*
 * Adapts SortComparators.compareLabels to an Object comparator by casting both arguments to
 * String.
 */
package com.rallalia.launcher.marshmallow.launcher.sort;

import java.util.Comparator;

final class StringLabelComparator implements Comparator<Object> {
    final SortComparators owner;

    StringLabelComparator(SortComparators sorter) {
        owner = sorter;
    }

    @Override
    public final int compare(Object lhs, Object rhs) {
        return owner.compareLabels((String) lhs, (String) rhs);
    }
}
