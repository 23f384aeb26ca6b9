package com.rallalia.launcher.marshmallow.launcher;

import android.view.View;

/**
 * Click listener that snaps the workspace to the current page index minus one; what happens at
 * page 0 is left to snapToPage.
 */
final class PreviousPageClickListener implements View.OnClickListener {

    final Workspace workspace;

    PreviousPageClickListener(Workspace workspace)
    {
        this.workspace = workspace;
    }

    @Override
    public final void onClick(View view)
    {
        workspace.snapToPage(workspace.getCurrentPage() - 1);
    }
}
