/*
 * Animator listener that, when the animation ends, asks the apps-customize content to show the
 * stored folder item.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class ShowPageAnimListener extends AnimatorListenerAdapter {
    final Launcher launcher;
    private final FolderInfo item;

    ShowPageAnimListener(Launcher launcher, FolderInfo item) {
        this.launcher = launcher;
        this.item = item;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        this.launcher.appsCustomizeContent.showFolder(this.item);
    }
}
