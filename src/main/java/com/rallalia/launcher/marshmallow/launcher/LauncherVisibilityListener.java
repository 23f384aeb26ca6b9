package com.rallalia.launcher.marshmallow.launcher;

import android.view.View;

/**
 * A view that takes part in the switch between the desktop and the drawer: it is told when the
 * switch is prepared, starts, steps and ends.
 */
public interface LauncherVisibilityListener {
    View getContent();

    void onTransitionPrepare(Launcher launcher, boolean animate, boolean toWorkspace);

    void onTransitionStart(Launcher launcher, boolean animate);

    void onTransitionStep(float t);

    void onTransitionEnd(Launcher launcher, boolean animate, boolean toWorkspace);
}
