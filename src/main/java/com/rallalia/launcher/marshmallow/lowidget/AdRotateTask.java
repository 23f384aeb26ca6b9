/*
 * Drives the periodic rotation: each run calls rotateAds and reposts itself 20 seconds later only
 * when that call redrew the slots.
 */
package com.rallalia.launcher.marshmallow.lowidget;

final class AdRotateTask implements Runnable {

    final AdRecommendWidgetView owner;

    @Override
    public final void run() {
        if (owner.rotateAds())
            owner.handler.postDelayed(owner.rotateTask, 20000);
    }

    AdRotateTask(AdRecommendWidgetView widgetView) {
        super();
        owner = widgetView;
    }
}
