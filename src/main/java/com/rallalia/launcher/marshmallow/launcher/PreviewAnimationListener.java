package com.rallalia.launcher.marshmallow.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * When a folder's preview animation ends, the icon is drawn at rest and the given step runs.
 */
final class PreviewAnimationListener extends AnimatorListenerAdapter {
    final FolderIcon icon;
    private final Runnable onComplete;

    PreviewAnimationListener(FolderIcon icon, Runnable onComplete) {
        this.icon = icon;
        this.onComplete = onComplete;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        icon.invalidate();
        if (onComplete != null) {
            onComplete.run();
        }
    }
}
