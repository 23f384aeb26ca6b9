package com.rallalia.launcher.marshmallow.blurfilter;


/**
 * Second tip: the hint pointing at the edge handle.
 */
final class MessageTipTask implements Runnable {
    final TeachingView view;

    MessageTipTask(TeachingView teachingView) {
        view = teachingView;
    }

    @Override
    public final void run() {
        view.showHint();
    }
}
