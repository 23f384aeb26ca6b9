/*
 * Scroll listener for PinnedSectionListView that records the scroll state and forwards both events
 * to the view's externalScrollListener. It then decides which section header, if any, to pin at
 * the top, based on the first visible item.
 */
package com.rallalia.launcher.marshmallow.lowidget.toolbox.battery;

import android.widget.AbsListView;
import android.widget.ListAdapter;

final class PinnedSectionScrollListener implements AbsListView.OnScrollListener {
    final PinnedSectionListView listView;

    PinnedSectionScrollListener(PinnedSectionListView listView) {
        this.listView = listView;
    }

    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        this.listView.scrollState = scrollState;
        if (this.listView.externalScrollListener != null) {
            this.listView.externalScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (this.listView.externalScrollListener != null) {
            this.listView.externalScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        ListAdapter adapter = this.listView.getAdapter();
        // With no adapter or no visible rows, the current pinned header is left untouched.
        if ((adapter == null) || (visibleItemCount == 0)) {
            return;
        }
        // When the first visible row is itself a header, it is pinned only once it has scrolled
        // partly off the top; while it sits flush with the top padding, the real row shows and the
        // pinned copy is cleared.
        int i = adapter.getItemViewType(firstVisibleItem);
        if (PinnedSectionListView.isPinnedViewType(adapter, i)) {
            if (this.listView.getChildAt(0).getTop() != this.listView.getPaddingTop()) {
                this.listView.configureHeader(firstVisibleItem, firstVisibleItem, visibleItemCount);
                return;
            }
            this.listView.clearHeader();
            return;
        }
        // Otherwise the header that owns the first visible row is looked up; a negative result
        // means there is no section above, so nothing is pinned.
        int j = this.listView.findSectionPosition(firstVisibleItem);
        if (j >= 0) {
            this.listView.configureHeader(j, firstVisibleItem, visibleItemCount);
            return;
        }
        this.listView.clearHeader();
    }
}
