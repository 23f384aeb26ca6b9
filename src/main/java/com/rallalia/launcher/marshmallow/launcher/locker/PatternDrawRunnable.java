/*
 * Starts a cell animation when run, reading the view's from, to and duration values at that moment
 * rather than when the runnable was built.
 */
package com.rallalia.launcher.marshmallow.launcher.locker;

final class PatternDrawRunnable implements Runnable {
    PatternDrawRunnable(LockPatternView view, CellState state) {
        this.view = view;
        this.state = state;
    }

    private final CellState state;
    final LockPatternView view;

    @Override
    public final void run() {
        LockPatternView.startCellAnimation(view, view.animationFrom, view.animationTo, view.animationDuration, this.state);
    }
}
