package com.rallalia.launcher.marshmallow.launcher.allapps;

import android.support.v7.widget.RecyclerView;

/**
 * Reads a vertical drawer list's items for tests.
 */
public final class AllAppsItems {
    private AllAppsItems() {
    }

    public static AdapterItem itemAt(RecyclerView list, int position) {
        return (AdapterItem) ((AllAppsAdapter) list.getAdapter()).appsModel.getItems().get(position);
    }
}
