/*
 * On every scroll, updates the page's at-top flag and shows the section letters of the first and
 * last visible rows on the shared ruler.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.widget.AbsListView;

final class SectionScrollListener implements AbsListView.OnScrollListener {
    final AppsListPage host;

    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        // Set before the bounds checks, so it updates even when the letters don't.
        host.ready = host.isListAtTop();

        // Both ends must fall within the adapter: with 30 items, a first row of 25 and 6 visible,
        // the last index 30 fails and the ruler keeps its letters.
        if (host.adapter != null && firstVisibleItem < host.adapter.getCount()) {
            if (firstVisibleItem + visibleItemCount - 1 < host.adapter.getCount()) {
                String first = (String) host.adapter.getSectionItem(
                        host.adapter.getSectionForPosition(firstVisibleItem));
                String last = (String) host.adapter.getSectionItem(
                        host.adapter.getSectionForPosition(firstVisibleItem + visibleItemCount - 1));
                if (host.rulerView != null && first != null && last != null
                        // the page shown's: the other tabs' lists share the ruler
                        && host.pagedView.getPageAt(host.pagedView.getCurrentPage()) == host) {
                    host.rulerView.setLetters(first, last);
                }
            }
        }
    }

    SectionScrollListener(AppsListPage host) {
        this.host = host;
    }
}
