/*
 * At the end of a workspace state animation, it finishes the workspace transition and then reports
 * the launcher's current state to the launcher callbacks. The report is skipped when launcher or
 * callbacks are null, and any exception it throws is ignored.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class WorkspaceAnimatorListener extends AnimatorListenerAdapter {
    final Workspace workspace;

    WorkspaceAnimatorListener(Workspace workspace2) {
        this.workspace = workspace2;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        this.workspace.onTransitionEnd();
        if (workspace.launcher != null && workspace.launcher.launcherCallbacks != null) {
            try {
                workspace.launcher.launcherCallbacks.onStateChanged(workspace.launcher.state);
            } catch (Exception e) {
            }
        }
    }
}
