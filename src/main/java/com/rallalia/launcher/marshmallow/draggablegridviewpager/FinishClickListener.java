/*
 * Cancel button handler for the order editor: it only calls finish(), so queued changes are
 * dropped and no result is set.
 */
package com.rallalia.launcher.marshmallow.draggablegridviewpager;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {
    final DraggableGridViewPagerTestActivity activity;

    FinishClickListener(DraggableGridViewPagerTestActivity activity) {
        this.activity = activity;
    }

    public final void onClick(final View view) {
        this.activity.finish();
    }
}
