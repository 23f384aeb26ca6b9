/*
 * Redraws the clock and date text from the current time. It is posted on MainView's handler and
 * does nothing until onFinishInflate has bound both views.
 */
package com.rallalia.launcher.marshmallow.lowidget.weather;

final class TimeRefreshRunnable implements Runnable {
    final MainView owner;

    TimeRefreshRunnable(MainView view) {
        this.owner = view;
    }

    @Override // java.lang.Runnable
    public final void run() {
        if (this.owner.dateView != null && this.owner.timeView != null) {
            this.owner.timeView.setText(MainView.formatTime(this.owner.context));
            this.owner.dateView.setText(this.owner.formatDate());
        }
    }
}
