package com.rallalia.launcher.marshmallow.launcher;

import android.view.View;

/**
 * Click listener that appends a new screen through Workspace.addNewScreen; the clicked view itself
 * is ignored.
 */
final class AddScreenClickListener implements View.OnClickListener {

    final Workspace workspace;

    AddScreenClickListener(Workspace workspace)
    {
        this.workspace = workspace;
    }

    @Override
    public final void onClick(View view)
    {
        workspace.addNewScreen();
    }
}
