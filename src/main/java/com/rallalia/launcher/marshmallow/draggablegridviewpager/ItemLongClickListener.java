/*
 * Long-press handler for the order editor's grid cells; it keeps no state and always reports the
 * press as handled by returning true.
 */
package com.rallalia.launcher.marshmallow.draggablegridviewpager;

import android.view.View;
import android.widget.AdapterView;

final class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final DraggableGridViewPagerTestActivity activity;

    ItemLongClickListener(DraggableGridViewPagerTestActivity activity) {
        this.activity = activity;
    }

    /**
     * The pager starts the drag before this call and ignores its result.
     */
    public final boolean onItemLongClick(final AdapterView adapterView, final View view, final int position,
                                         final long id) {
        return true;
    }
}
