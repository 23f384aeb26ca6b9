/*
 * When the clean toast's animation ends, hides its icon, message and background views and sends
 * its handler an empty message; on API levels below 21 it also brings the launcher back to the
 * front. The start, repeat and cancel callbacks do nothing.
 */
package com.rallalia.launcher.marshmallow.notificationtoolbar;

import android.animation.Animator;
import android.os.Build;

import com.rallalia.launcher.marshmallow.launcher.LauncherService;

final class CleanToastAnimationListener implements Animator.AnimatorListener {
    final CleanToastView toastView;

    CleanToastAnimationListener(CleanToastView toastView) {
        this.toastView = toastView;
    }

    @Override
    public final void onAnimationStart(Animator animator) {
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        // 4 is View.INVISIBLE, so each hidden view keeps its layout space.
        this.toastView.iconView.setVisibility(4);
        this.toastView.messageView.setVisibility(4);
        this.toastView.backgroundView.setVisibility(4);
        this.toastView.handler.sendEmptyMessage(3);
        if(Build.VERSION.SDK_INT < 21) {
            LauncherService.bringLauncherToFront(this.toastView.getContext());
        }
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
    }
}
