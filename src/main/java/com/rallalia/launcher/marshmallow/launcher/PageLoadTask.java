package com.rallalia.launcher.marshmallow.launcher;

import java.util.ArrayList;

/**
 * Runnable that starts loading widget previews for one page of the apps-customize view. It takes
 * the preview size from the page's first PagedViewWidget if there is one, else from the sizes
 * passed in, and stores it on the shared preview loader. A new page then loads and syncs at once.
 * During a transition the task queues itself on the view; otherwise it hands a background preview
 * task to the view.
 */
final class PageLoadTask implements Runnable {

    final AppsCustomizePagedView container;
    private final int startX;
    private final int startY;
    private final CellContainer2 pageLayout;
    private final boolean isNewPage;
    private final int pageIndex;
    private final ArrayList pageItems;

    PageLoadTask(AppsCustomizePagedView appsCustomizeView, int width, int height, CellContainer2 layout,
            boolean immediate, int page, ArrayList items)
    {
        container = appsCustomizeView;
        startX = width;
        startY = height;
        pageLayout = layout;
        isNewPage = immediate;
        pageIndex = page;
        pageItems = items;
    }

    @Override
    public final void run()
    {
        int i = startX;
        int j = startY;
        // A page that already has children overrides the given sizes, so its previews match the
        // first widget's measured preview size.
        if (pageLayout.getChildCount() > 0)
        {
            int previewSize[] = ((PagedViewWidget)pageLayout.getChildAt(0)).getPreviewSize();
            i = previewSize[0];
            j = previewSize[1];
        }
        container.widgetPreviewLoader.setPreviewSize(i, j, container.widgetSpacingLayout);
        if (isNewPage)
        {
            AsyncTaskPageData pageData = new AsyncTaskPageData(pageIndex, pageItems, i, j, null, null, container.widgetPreviewLoader);
            container.loadWidgetPreviewsInBackground(null, pageData);
            container.onSyncWidgetPageItems(pageData);
        } else
        if (container.inTransition)
        {
            // The task is queued as it is, keeping its page index, items and sizes, rather than
            // loading now.
            container.deferredSyncWidgetPageItems.add(this);
        } else
        {
            AppsCustomizePagedView appsView = container;
            int page = pageIndex;
            ArrayList items = pageItems;
            int countX = container.widgetCountX;
            container.prepareLoadWidgetPreviewsTask(page, items, i, j);
        }
        // The page's layout listener is cleared after every branch.
        pageLayout.setOnLayoutListener(null);
    }
}
