package com.rallalia.launcher.marshmallow.launcher;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Delayed task used during a drag: it asks the target CellLayout to reorder its items around the
 * stored cell, then draws where the dragged view would land. It first finds the nearest area to
 * the drag view's visual center and records it as the last reorder cell. It then calls
 * performReorder with the stored cell and span. On failure temporary moves are reverted; otherwise
 * drag mode 3 is set. Finally the drop outline is drawn with the span the reorder returned.
 */
final class ReorderPreviewTask implements DelayedTask {

    int cellX;
    int cellY;
    DragView dragInfo;
    View draggedView;
    float position[];
    int spanX;
    int spanY;
    final Workspace workspace;

    public ReorderPreviewTask(Workspace workspace, float visualCenter[], int x, int y,
            int width, int height, DragView dragview, View view)
    {
        this.workspace = workspace;
        position = visualCenter;
        cellX = x;
        cellY = y;
        spanX = width;
        spanY = height;
        draggedView = view;
        dragInfo = dragview;
    }

    @Override
    public final void execute()
    {
        boolean resize;
        CellLayout celllayout;
        float center[];
        View view;
        Bitmap bitmap;
        float sameCenter[];
        int i;
        int j;
        int k;
        int l;
        Workspace workspace = this.workspace;
        Workspace sameWorkspace = this.workspace;
        // The workspace's targetCell array is passed as the output buffer here and again as the
        // starting cell of performReorder below.
        workspace.targetCell = Workspace.findNearestArea((int) this.workspace.dragViewVisualCenter[0], (int) this.workspace.dragViewVisualCenter[1], this.cellX, this.cellY, this.workspace.dragTargetLayout, this.workspace.targetCell);
        this.workspace.lastReorderX = workspace.targetCell[0];
        this.workspace.lastReorderY = workspace.targetCell[1];
        int resultSpan[] = new int[2];
        this.workspace.targetCell = this.workspace.dragTargetLayout.performReorder((int) this.workspace.dragViewVisualCenter[0], (int) this.workspace.dragViewVisualCenter[1], this.cellX, this.cellY, this.spanX, this.spanY, this.draggedView, this.workspace.targetCell, resultSpan, 0);
        // A negative coordinate on either axis means no place was found.
        if (this.workspace.targetCell[0] < 0 || workspace.targetCell[1] < 0)
            this.workspace.dragTargetLayout.revertTempState();
        else
            this.workspace.setDragMode(3);
        // performReorder fills resultSpan; a span unlike the one asked for, for example 2x2
        // requested and 2x1 returned, marks the outline as resized.
        resize = resultSpan[0] != this.spanX || resultSpan[1] != this.spanY;
        celllayout = this.workspace.dragTargetLayout;
        view = draggedView;
        bitmap = this.workspace.dragOutline;
        center = this.workspace.dragViewVisualCenter;
        sameCenter = this.workspace.dragViewVisualCenter;
        i = this.workspace.targetCell[0];
        j = this.workspace.targetCell[1];
        k = resultSpan[0];
        l = resultSpan[1];
        celllayout.visualizeDropLocation(view, bitmap, i, j, k, l, resize, dragInfo.getOffset(), dragInfo.getRect());
    }
}
