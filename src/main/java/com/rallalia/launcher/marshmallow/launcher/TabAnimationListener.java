/*
 * Chains two animations: when the animation it listens to starts, it starts the stored animation
 * on the tab host's tab content, so both begin together; repeat and end do nothing.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.view.animation.Animation;

final class TabAnimationListener implements Animation.AnimationListener {
    final EditModeTabHost tabHost;
    private final Animation animation;

    TabAnimationListener(EditModeTabHost editModeTabHost, Animation animation) {
        tabHost = editModeTabHost;
        this.animation = animation;
    }

    public final void onAnimationStart(Animation anim) {
        // If either the stored animation or tabContent is null, nothing is started.
        if (animation != null && tabHost.tabContent != null) {
            tabHost.tabContent.startAnimation(animation);
        }
    }

    public final void onAnimationRepeat(Animation animation) {
    }

    public final void onAnimationEnd(Animation animation) {
    }
}
