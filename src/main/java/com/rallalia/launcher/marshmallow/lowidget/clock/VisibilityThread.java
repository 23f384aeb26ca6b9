package com.rallalia.launcher.marshmallow.lowidget.clock;

final class VisibilityThread extends Thread {
    final ClockWidgetView widget;

    VisibilityThread(ClockWidgetView widget) {
        this.widget = widget;
    }

    // ticks the clock once a second while the widget lies inside the visible area
    public final void run() {
        while (widget.running) {
            if (widget.tickRunnable != null && widget.handler != null) {
                int[] location = new int[2];
                widget.getLocationInWindow(location);
                // A tick is posted only while the window position lies in (-its width, width] by
                // (-its height, height]: a widget reaching past the window's left or top edge shows.
                if (location[0] > -widget.getWidth() && location[0] <= widget.width && location[1] > -widget.getHeight() && location[1] <= widget.height) {
                    widget.handler.post(widget.tickRunnable);
                }
            }
            try {
                // Interruption is ignored. The loop ends only when running becomes false.
                sleep(1000);
            } catch (Exception e) {
            }
        }
    }
}
