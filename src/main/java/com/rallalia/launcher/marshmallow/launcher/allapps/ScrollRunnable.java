/*
 * Plays a scroll as a series of per-frame steps on an AllAppsRecyclerView. Each run scrolls by the
 * next entry of scrollSteps, advances scrollIndex and reposts the view's scrollRunnable for the
 * next animation frame. When the steps run out, it pins the header view's holder as the sticky
 * header.
 */
package com.rallalia.launcher.marshmallow.launcher.allapps;

import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;

import com.rallalia.launcher.marshmallow.launcher.SectionHeader;

final class ScrollRunnable implements Runnable {
    final AllAppsRecyclerView recyclerView;

    ScrollRunnable(AllAppsRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public final void run() {
        if (recyclerView.scrollIndex < recyclerView.scrollSteps.length) {
            recyclerView.scrollBy(0, recyclerView.scrollSteps[recyclerView.scrollIndex]);
            recyclerView.scrollIndex++;
            ViewCompat.postOnAnimation(recyclerView, recyclerView.scrollRunnable);
            return;
        }
        RecyclerView.ViewHolder vh = recyclerView.getHolderForView(recyclerView.headerView);
        // Pins only a SectionHeader that is not already the sticky one, so later runs do not pin
        // it again.
        if (vh != null && (vh.itemView instanceof SectionHeader) && recyclerView.stickyHeader != vh.itemView) {
            recyclerView.stickyHeader = (SectionHeader) vh.itemView;
            recyclerView.stickyHeader.setPinned(true);
        }
    }
}
