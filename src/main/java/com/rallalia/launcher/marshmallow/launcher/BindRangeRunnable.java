/*
 * Runnable that defers binding part of a list; it forwards the list, the start and end positions
 * and the animate flag to the launcher's bindItemRange.
 */
package com.rallalia.launcher.marshmallow.launcher;

import java.util.ArrayList;

final class BindRangeRunnable implements Runnable {
    private final boolean animate;
    final Launcher launcher;
    /**
     * The start and end bounds are passed through untouched; bindItemRange decides how they are
     * read.
     */
    private final int start;
    private final int end;
    private final ArrayList list;

    BindRangeRunnable(Launcher launcher, ArrayList list, int start, int end, boolean animate) {
        this.launcher = launcher;
        this.list = list;
        this.start = start;
        this.end = end;
        this.animate = animate;
    }

    @Override
    public final void run() {
        this.launcher.bindItemRange(this.list, this.start, this.end, this.animate);
    }
}
