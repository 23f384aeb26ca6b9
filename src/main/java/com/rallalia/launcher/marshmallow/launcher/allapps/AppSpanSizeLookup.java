/*
 * Tells the grid how many columns each position spans. App items (types 1 and 2) and folders (type
 * 4) take one column. Spacers, headers and the loading row take columnCount and fill a whole row,
 * so the next item starts a new one.
 */
package com.rallalia.launcher.marshmallow.launcher.allapps;

import android.support.v7.widget.GridLayoutManager;

public final class AppSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    final AllAppsAdapter adapter;

    public AppSpanSizeLookup(AllAppsAdapter adapter) {
        this.adapter = adapter;
        this.invalidateSpanIndexCache();
    }

    @Override
    public final int getSpanSize(int position) {
        int itemType;
        if (adapter.appsModel.isLoading()) {
            itemType = adapter.columnCount;
        } else {
            switch (((AdapterItem) this.adapter.appsModel.getItems().get(position)).viewType) {
                case 1:
                case 2:
                case 4:
                    return 1;
                default:
                    return adapter.columnCount;
            }
        }
        return itemType;
    }
}
