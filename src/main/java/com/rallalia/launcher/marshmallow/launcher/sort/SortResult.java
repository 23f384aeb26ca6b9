package com.rallalia.launcher.marshmallow.launcher.sort;

import java.util.ArrayList;

/**
 * The apps in name order, as SortComparators.getResult sorted them.
 */
public final class SortResult {
    private final ArrayList items;

    SortResult(ArrayList items) {
        this.items = items;
    }

    public final ArrayList getItems() {
        return items;
    }
}
