/*
 * Deletes the workspace screen that holds the clicked view. It maps the screen's page index to its
 * id, removes the layout from the id map, the order list and the view tree, and then saves the new
 * order through the model.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.view.View;

final class RemoveScreenClickListener implements View.OnClickListener {
    final Workspace workspace;

    RemoveScreenClickListener(Workspace workspace2) {
        this.workspace = workspace2;
    }

    @Override
    public final void onClick(View view) {
        // The clicked view sits three levels below its screen's CellLayout
        CellLayout cellLayout = (CellLayout) view.getParent().getParent().getParent();
        // The id is resolved before anything is removed, because the page index is only valid
        // while the layout is still a child.
        long screenId = this.workspace.getScreenIdForPageIndex(this.workspace.indexOfChild(cellLayout));
        CellLayout layout = this.workspace.workspaceScreens.get(screenId);
        this.workspace.workspaceScreens.remove(Long.valueOf(screenId));
        this.workspace.screenOrder.remove(Long.valueOf(screenId));
        this.workspace.removeView(layout);
        this.workspace.launcher.getModel().updateWorkspaceScreenOrder(this.workspace.launcher, this.workspace.screenOrder);
    }
}
