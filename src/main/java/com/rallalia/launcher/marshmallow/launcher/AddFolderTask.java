/*
 * Delayed task that, when executed, turns the stored cell of the stored CellLayout into a
 * folder-creation target. It resets any existing handler, puts a new FolderDropHandler in the
 * workspace's shared field, aims it at the cell, animates it to its accept state and sets drag
 * mode 1.
 */
package com.rallalia.launcher.marshmallow.launcher;

final class AddFolderTask implements DelayedTask {

    int cellX;
    int cellY;
    CellLayout layout;
    final Workspace workspace;

    public AddFolderTask(Workspace workspace, CellLayout celllayout, int x, int y)
    {
        this.workspace = workspace;
        layout = celllayout;
        cellX = x;
        cellY = y;
    }

    @Override
    public final void execute()
    {
        // The old handler is animated back first, because the next line overwrites the only field
        // that refers to it.
        if (workspace.folderDropHandler != null)
            workspace.folderDropHandler.animateToNaturalState();
        workspace.folderDropHandler = new FolderDropHandler(workspace.launcher, null);
        workspace.folderDropHandler.setCell(cellX, cellY);
        workspace.folderDropHandler.setCellLayout(layout);
        workspace.folderDropHandler.animateToAcceptState();
        layout.showFolderAccept(workspace.folderDropHandler);
        layout.clearDragOutlines();
        workspace.setDragMode(1);
    }
}
