package com.rallalia.launcher.marshmallow.blurfilter;

import com.rallalia.launcher.marshmallow.launcher.Launcher;

/**
 * Fourth tip: the tap on the handle, then the closing message.
 */
final class OverlayTipTask implements Runnable {
    final TeachingView view;

    OverlayTipTask(TeachingView teachingView) {
        view = teachingView;
    }

    @Override
    public final void run() {
        view.playPointerAnimation();
        if (Launcher.teachingMode) {
            view.postDelayed(view.hideTask, 5000);
        }
    }
}
