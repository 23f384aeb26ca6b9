/*
 * Runs one rotateAds call on the widget's handler without rescheduling, so a forced redraw
 * (rotationCount -1) happens once.
 */
package com.rallalia.launcher.marshmallow.lowidget;

final class AdRefreshTask implements Runnable {

    final AdRecommendWidgetView owner;

    @Override
    public final void run() {
        owner.rotateAds();
    }

    AdRefreshTask(AdRecommendWidgetView widgetView) {
        super();
        owner = widgetView;
    }
}
