/*
 * Deferred drop animation that animates the drag view into the target CellLayout through the
 * launcher's drag layer.
 */
package com.rallalia.launcher.marshmallow.launcher;

final class WorkspaceLayerDropRunnable implements Runnable {
    private final CellLayout cellLayout;
    private final ItemInfo itemInfo;
    private final DragView view;
    final Workspace workspace;

    WorkspaceLayerDropRunnable(Workspace workspace2, ItemInfo itemInfo2, DragView view2, CellLayout cellLayout2) {
        this.workspace = workspace2;
        this.itemInfo = itemInfo2;
        this.view = view2;
        this.cellLayout = cellLayout2;
    }

    @Override
    public final void run() {
        // The drag layer is fetched when the runnable runs, not at construction, so the launcher's
        // current layer is used.
        DragLayer dragLayer = this.workspace.launcher.getDragLayer();
        ItemInfo info = this.itemInfo;
        dragLayer.animateViewIntoCell(this.view, this.cellLayout);
    }
}
