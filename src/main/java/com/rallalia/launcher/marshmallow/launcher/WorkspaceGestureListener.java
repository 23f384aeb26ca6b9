package com.rallalia.launcher.marshmallow.launcher;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;
import com.rallalia.launcher.marshmallow.launcher.setting.pref.GestureAndButtonsPrefActivity;
import com.rallalia.launcher.marshmallow.launcher.util.LauncherActions;

final class WorkspaceGestureListener extends GestureDetector.SimpleOnGestureListener {
    final Workspace workspace;

    WorkspaceGestureListener(Workspace workspace2) {
        this.workspace = workspace2;
    }

    /**
     * The second tap acts at its lift near where it came down, not when it goes on to a page's
     * scroll or a swipe (Android tells the double tap at its down).
     */
    @Override
    public final boolean onDoubleTapEvent(MotionEvent e) {
        float slop = ViewConfiguration.get(workspace.getContext()).getScaledTouchSlop();
        if (e.getActionMasked() != MotionEvent.ACTION_UP || Math.abs(e.getX() - workspace.swipeStartX) > slop
                || Math.abs(e.getY() - workspace.swipeStartY) > slop) {
            return false;
        }
        if (workspace.gesturesEnabled) {
            if (SettingsPrefs.isDoubleTapActionSet(this.workspace.launcher)) {
                this.workspace.performDoubleTap();
            } else if (!Workspace.useDefaultGestures) {
                GestureAndButtonsPrefActivity.launch(this.workspace.launcher);
            } else {
                LauncherActions.runGesture(7, this.workspace.launcher);
            }
        }
        return super.onDoubleTapEvent(e);
    }
}
