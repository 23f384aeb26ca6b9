/*
 * Resets the list when the adapter reports changes. onChanged marks the data changed and lays out
 * again; onInvalidated also calls reset() before redrawing. Both clear the cached state and
 * unpress any pressed child first, so no stale press survives the new data.
 */
package com.rallalia.launcher.marshmallow.sidebar.ui;

import android.database.DataSetObserver;

/**
 *数据集合改变后刷新列表
 *
 */
 final  class HorizontalListDataObserver extends DataSetObserver
{
    final HorizontalListView listView;
     HorizontalListDataObserver(HorizontalListView horizontallistview)
    {
        listView = horizontallistview;
    }

    public final void onChanged()
    {
        HorizontalListView.markDataChanged(listView);
        HorizontalListView.clearCachedState(listView);
        listView.unpressChild();
        // 重新绘制并重新布局
        listView.invalidate();
        listView.requestLayout();
    }

    public final void onInvalidated()
    {
        HorizontalListView.clearCachedState(listView);
        listView.unpressChild();
        listView.reset();
        listView.invalidate();
        listView.requestLayout();
    }
}
