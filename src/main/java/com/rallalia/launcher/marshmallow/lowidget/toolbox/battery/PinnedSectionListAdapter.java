package com.rallalia.launcher.marshmallow.lowidget.toolbox.battery;

import android.widget.ListAdapter;

/**
 * An adapter whose rows of some view types are section headers that PinnedSectionListView pins.
 */
interface PinnedSectionListAdapter extends ListAdapter {
    boolean isItemViewTypePinned(int viewType);
}
