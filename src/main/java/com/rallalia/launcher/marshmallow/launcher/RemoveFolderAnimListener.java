/*
 * Animator listener that, once the animation ends, removes the folder icon from the workspace
 * container that holds it, then deletes the folder item through LauncherModel.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class RemoveFolderAnimListener extends AnimatorListenerAdapter {
    private final FolderIcon icon;
    final Launcher launcher;
    private final FolderInfo item;

    RemoveFolderAnimListener(Launcher launcher, FolderIcon icon, FolderInfo item) {
        this.launcher = launcher;
        this.icon = icon;
        this.item = item;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        // The container is looked up when the animation ends, so it is the icon's parent at that
        // moment, not at the start.
        this.launcher.workspace.getContainerForView(this.icon).removeView(this.icon);
        LauncherModel.deleteFolder(this.launcher, this.item);
    }
}
