/*
 * Picks a preview cell size for one page and configures the shared preview loader with it. It then
 * loads the page's items at once for a new item, queues itself while the paged view defers tasks,
 * or hands off to prepareLoadTask. In all three cases it finally clears the container's layout
 * listener.
 */
package com.rallalia.launcher.marshmallow.launcher;

import java.util.ArrayList;

final class PageLayoutRunnable implements Runnable {
    final EditModePagedView pagedView;
    private final int cellX;
    private final int cellY;
    private final CellContainer2 container;
    private final boolean isNewItem;
    private final ArrayList items;
    private final int pageIndex;

    PageLayoutRunnable(EditModePagedView editModePagedView, int i, int i2, CellContainer2 cellContainer2, boolean z,
            int i3, ArrayList arrayList) {
        pagedView = editModePagedView;
        cellX = i;
        cellY = i2;
        container = cellContainer2;
        isNewItem = z;
        pageIndex = i3;
        items = arrayList;
    }

    public final void run() {
        int _cellX = cellX;
        int _cellY = cellY;
        // When the page already holds children, the first child's minimum widget size replaces the
        // given cellX and cellY; that child must be a PagedViewWidget or the cast fails.
        if (container.getChildCount() > 0) {
            int[] MinimumWidgetSize = ((PagedViewWidget) container.getChildAt(0)).getMinimumWidgetSize();
            _cellX = MinimumWidgetSize[0];
            _cellY = MinimumWidgetSize[1];
        }
        pagedView.previewLoader.setPreviewSize(_cellX, _cellY, pagedView.previewLayout);
        if (isNewItem) {
            // A new item is loaded straight away on this thread with no task, and its completion
            // is handled right after.
            IconRequest task = new IconRequest(pageIndex, items, _cellX, _cellY, null, null, pagedView.previewLoader);
            EditModePagedView.loadInBackground(pagedView, null, task);
            EditModePagedView.onLoadComplete(pagedView, task);
        } else if (pagedView.deferTasks) {
            // While deferTasks is set, this runnable queues itself so the same page can be
            // processed later with its stored arguments.
            pagedView.deferredTasks.add(this);
        } else {
            EditModePagedView.prepareLoadTask(pagedView, pageIndex, items, _cellX, _cellY);
        }
        // Cleared after every branch, including the deferred one.
        container.setLayoutListener(null);
    }
}
