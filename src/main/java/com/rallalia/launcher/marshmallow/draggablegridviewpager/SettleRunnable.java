/*
 * Runs the pager's settle step and then resets it, but only if settlePending is still set when
 * run() executes; otherwise it does nothing.
 */
package com.rallalia.launcher.marshmallow.draggablegridviewpager;

final class SettleRunnable implements Runnable {
    final DraggableGridViewPager pager;

    SettleRunnable(final DraggableGridViewPager pager) {
        this.pager = pager;
    }

    public final void run() {
        if (this.pager.settlePending) {
            this.pager.performSettle();
            this.pager.resetSettle();
        }
    }
}
