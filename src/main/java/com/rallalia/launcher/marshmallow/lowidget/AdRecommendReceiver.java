/*
 * Reacts to four broadcasts for one widget. Screen off cancels the pending rotation, and screen on
 * posts a rotation check. A picks-update broadcast rebuilds the shared pool and forces a redraw. A
 * package install drops installed apps from the pool and redraws when a slot showed that package.
 * All of this works through the widget's handler, tasks, adPool, adList and rotationCount.
 */
package com.rallalia.launcher.marshmallow.lowidget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.rallalia.launcher.marshmallow.ad.AdAppRecommendActivity;

import org.json.JSONException;

final class AdRecommendReceiver extends BroadcastReceiver {

    final AdRecommendWidgetView owner;

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
            if (owner.handler != null && owner.rotateTask != null){
                owner.handler.removeCallbacks(owner.rotateTask);
            }
        }
        if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
            if (owner.handler != null && owner.rotateTask != null) {
                // rotateAds redraws only when rotationCount is below 0 or above 20, or before the
                // first draw; this increment feeds that check.
                owner.rotationCount++;
                owner.handler.post(owner.rotateTask);
            }
        }

        if (intent.getAction().equals("com.rallalia.launcher.marshmallow.ACTION_UPDATE_APP_PICKS")) {
            if (owner.handler != null && owner.refreshTask != null) {
                // The pool is built anew: the network ads, then the picks of the stored config.
                owner.adPool.clear();
                if (owner.adList != null && owner.adList.size() > 0) {
                    // 讲过滤后的广告从新加入到展示队列中
                    owner.adPool.addAll(owner.adList);
                }
                try {
                    AdAppRecommendActivity.loadPicksInto(owner.context, owner.adPool);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Installed apps are dropped after both sources are merged, so neither source can
                // put them back.
                owner.removeInstalledApps();
                // A negative count makes the posted refreshTask's rotateAds choose a fresh start
                // and redraw from the rebuilt pool.
                owner.rotationCount = -1;
                owner.handler.post(owner.refreshTask);
            }
        }
        if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED) && owner.handler != null) {
            owner.removeInstalledApps();
            // For a package: URI the scheme-specific part is the package name, which showsPick
            // compares with each slot's offerKey.
            if (owner.showsPick(intent.getData().getSchemeSpecificPart())) {
                // -1: refreshTask redraws the slots without the installed pick at once
                owner.rotationCount = -1;
                owner.handler.post(owner.refreshTask);
            }
        }
    }

    AdRecommendReceiver(AdRecommendWidgetView widgetView) {
        super();
        this.owner = widgetView;
    }
}
