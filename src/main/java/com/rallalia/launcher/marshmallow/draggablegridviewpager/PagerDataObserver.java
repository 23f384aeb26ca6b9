/*
 * Forwards both change and invalidation notices from the adapter to the pager's onDataSetChanged,
 * so the pager handles the two alike.
 */
package com.rallalia.launcher.marshmallow.draggablegridviewpager;

import android.database.DataSetObserver;

final class PagerDataObserver extends DataSetObserver {
    final DraggableGridViewPager pager;

    PagerDataObserver(final DraggableGridViewPager pager) {
        this.pager = pager;
    }

    public final void onChanged() {
        this.pager.onDataSetChanged();
    }

    public final void onInvalidated() {
        this.pager.onDataSetChanged();
    }
}
