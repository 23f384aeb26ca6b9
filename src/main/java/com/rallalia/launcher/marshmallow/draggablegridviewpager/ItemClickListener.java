/*
 * Tap handler for the order editor's grid cells; it does nothing, so a tap neither launches an app
 * nor changes the order.
 */
package com.rallalia.launcher.marshmallow.draggablegridviewpager;

import android.view.View;
import android.widget.AdapterView;

final class ItemClickListener implements AdapterView.OnItemClickListener {
    final DraggableGridViewPagerTestActivity activity;

    ItemClickListener(DraggableGridViewPagerTestActivity activity) {
        this.activity = activity;
    }

    public final void onItemClick(final AdapterView adapterView, final View view, final int position, final long id) {
    }
}
