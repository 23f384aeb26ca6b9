/*
 * Handles item clicks on a list view. Only when showItemDetails is true does a click fetch the
 * item at the clicked position and note the click through LauncherSetting.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.view.View;
import android.widget.AdapterView;

import java.util.List;

final class ListItemClickListener implements AdapterView.OnItemClickListener {
    private final boolean showItemDetails;
    private final List items;

    ListItemClickListener(boolean showItemDetails, List items) {
        this.showItemDetails = showItemDetails;
        this.items = items;
    }

    public final void onItemClick(AdapterView adapterView, View view, int i, long j) {
        // With the flag false, every click is ignored.
        if (this.showItemDetails) {
            this.items.get(i);
            LauncherSetting.noteListItemClick();
        }
    }
}
