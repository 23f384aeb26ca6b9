package com.rallalia.launcher.marshmallow.launcher;

import android.support.v7.widget.RecyclerView;

/**
 * Stores the latest vertical scroll delta on the BaseRecyclerView. The field shadows the callback
 * parameter, so this is needed.
 */
final class RecyclerScrollListener extends RecyclerView.OnScrollListener
{
    final BaseRecyclerView recyclerView;

    public RecyclerScrollListener(BaseRecyclerView baseRecyclerView)
    {
        super();
        recyclerView = baseRecyclerView;
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        this.recyclerView.dy = dy;
    }
}
