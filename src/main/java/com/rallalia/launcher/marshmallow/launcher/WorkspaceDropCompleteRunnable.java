/*
 * Deferred end of a drop. It completes the drop of the view with the given event and the animation
 * and reorder flags, then resets the workspace's drag state, in that order.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.view.View;

final class WorkspaceDropCompleteRunnable implements Runnable {
    final Workspace workspace;
    private final View view;
    private final DropEvent event;
    private final boolean animated;
    private final boolean reorder;

    WorkspaceDropCompleteRunnable(Workspace workspace2, View view2, DropEvent dropEvent, boolean animated2, boolean reorder2) {
        this.workspace = workspace2;
        this.view = view2;
        this.event = dropEvent;
        this.animated = animated2;
        this.reorder = reorder2;
    }

    @Override
    public final void run() {
    	workspace.completeDrop(this.view, this.event, this.animated, this.reorder);
        workspace.resetDragState();
    }
}
