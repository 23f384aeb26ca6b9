package com.rallalia.launcher.marshmallow.blurfilter;


/**
 * Third tip: the swipe from the edge, which opens the sidebar for a moment.
 */
final class SwipeTipTask implements Runnable {
    final TeachingView view;

    SwipeTipTask(TeachingView teachingView) {
        view = teachingView;
    }

    @Override
    public final void run() {
        view.playSwipeAnimation();
    }
}
