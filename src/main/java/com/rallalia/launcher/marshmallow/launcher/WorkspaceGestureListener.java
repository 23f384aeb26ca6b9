package com.rallalia.launcher.marshmallow.launcher;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;
import com.rallalia.launcher.marshmallow.launcher.setting.pref.GestureAndButtonsPrefActivity;
import com.rallalia.launcher.marshmallow.launcher.util.LauncherActions;

final class WorkspaceGestureListener extends GestureDetector.SimpleOnGestureListener {
    final Workspace workspace;

    WorkspaceGestureListener(Workspace workspace2) {
        this.workspace = workspace2;
    }

    @Override
    public final boolean onDoubleTap(MotionEvent e) {
        if (workspace.gesturesEnabled) {
            if (SettingsPrefs.isDoubleTapActionSet(this.workspace.launcher)) {
                this.workspace.performDoubleTap();
            } else if (!Workspace.useDefaultGestures) {
                GestureAndButtonsPrefActivity.launch(this.workspace.launcher);
            } else {
                LauncherActions.runGesture(7, this.workspace.launcher);
            }
        }
        return super.onDoubleTap(e);
    }
}
