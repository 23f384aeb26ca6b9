/*
 * A Scroller whose every scroll lasts the fixed duration of 1000 ms, whatever the caller asks for.
 */
package com.rallalia.launcher.marshmallow.lowidget;

import android.content.Context;
import android.widget.Scroller;

public final class FixedDurationScroller extends Scroller {
    final PicksFirstView firstView;


    public FixedDurationScroller(PicksFirstView view, Context context) {
        super(context, null);
        duration = 1000;
        firstView = view;
    }

    // the requested duration is ignored in favour of the fixed one
    public final void startScroll(int startX, int startY, int dx, int dy, int requestedDuration) {
        super.startScroll(startX, startY, dx, dy, duration);
    }

    /**
     * Without this overload, the four-argument call would use Scroller's default duration rather
     * than the fixed one.
     */
    public final void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, duration);
    }

    private int duration;
}
