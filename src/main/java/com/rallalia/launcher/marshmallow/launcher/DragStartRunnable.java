/*
 * Starts the drag view's animator. DragView.show posts it, so the animation begins after the view
 * is added.
 */
package com.rallalia.launcher.marshmallow.launcher;

final class DragStartRunnable implements Runnable {
    final DragView dragView;

    DragStartRunnable(DragView dragView) {
        this.dragView = dragView;
    }

    @Override
    public final void run() {
        dragView.animator.start();
    }
}
