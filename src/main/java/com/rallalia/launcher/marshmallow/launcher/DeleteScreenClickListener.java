package com.rallalia.launcher.marshmallow.launcher;

import android.view.View;

/**
 * Click listener that deletes the workspace screen holding the clicked view. It climbs three
 * parents to the CellLayout, maps its page index to a screen id, and drops that id from the screen
 * map and the order list. It then removes the view and saves the new order to the model.
 */
final class DeleteScreenClickListener implements View.OnClickListener {

    final Workspace workspace;

    DeleteScreenClickListener(Workspace workspace)
    {
        this.workspace = workspace;
    }

    @Override
    public final void onClick(View view)
    {
        CellLayout parent = (CellLayout)view.getParent().getParent().getParent();
        long screenId = workspace.getScreenIdForPageIndex(workspace.indexOfChild(parent));
        CellLayout layout = workspace.workspaceScreens.get(screenId);
        workspace.workspaceScreens.remove(Long.valueOf(screenId));
        workspace.screenOrder.remove(Long.valueOf(screenId));
        workspace.removeView(layout);
        workspace.launcher.getModel().updateWorkspaceScreenOrder(workspace.launcher, workspace.screenOrder);
    }
}
