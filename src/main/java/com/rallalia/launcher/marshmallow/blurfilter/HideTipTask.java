package com.rallalia.launcher.marshmallow.blurfilter;


/**
 * Last tip: the closing message, once the demonstrations are over.
 */
final class HideTipTask implements Runnable {
    final TeachingView view;

    HideTipTask(TeachingView teachingView) {
        view = teachingView;
    }

    @Override
    public final void run() {
        view.showFollowUpMessage();
    }
}
