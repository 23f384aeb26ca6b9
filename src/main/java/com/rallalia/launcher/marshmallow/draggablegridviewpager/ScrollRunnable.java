/*
 * Runnable that, when run, calls cancelSettle on the pager it was built with and keeps no other
 * state.
 */
package com.rallalia.launcher.marshmallow.draggablegridviewpager;

final class ScrollRunnable implements Runnable {
    final DraggableGridViewPager pager;

    ScrollRunnable(final DraggableGridViewPager pager) {
        this.pager = pager;
    }

    public final void run() {
        this.pager.cancelSettle();
    }
}
