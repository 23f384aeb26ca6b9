/*
 * Wraps the caller's listener for a desktop ad load. On load it stores a BatNativeAd result in the
 * manager's desktopAd before forwarding, and on click it logs how long after first use the click
 * came. The other callbacks pass through unchanged, so the wrapped listener must not be null.
 */
package com.rallalia.launcher.marshmallow.ad;

import com.batmobi.AdError;
import com.batmobi.BatNativeAd;
import com.batmobi.IAdListener;
import com.rallalia.launcher.marshmallow.adtracking.EventLogger;
import com.rallalia.launcher.marshmallow.launcher.util.PackageUtils;

final class DesktopAdListener implements IAdListener {
    private final IAdListener listener;
    final AdManager manager;


    DesktopAdListener(AdManager adManager, IAdListener listener) {
        manager = adManager;
        this.listener = listener;
    }

    @Override
    public final void onAdShowed() {
        listener.onAdShowed();
    }

    @Override
    public final void onAdLoadFinish(Object o) {
        // Results that are not a BatNativeAd are still forwarded but leave the cached ad
        // untouched.
        if (o instanceof BatNativeAd) {
            manager.desktopAd = (BatNativeAd) o;
        }

        listener.onAdLoadFinish(o);
    }

    @Override
    public final void onAdError(AdError error) {
        listener.onAdError(error);
    }

    @Override
    public final void onAdClosed() {
        listener.onAdClosed();
    }

    @Override
    public final void onAdClicked() {
        final long currentTime = System.currentTimeMillis();
        final long startTime = PackageUtils.getFirstUseTime(manager.context);

        // A negative first-use time is logged as old_user_click, with no elapsed time.
        if (startTime < 0) {
            EventLogger.logEventWithType(manager.context, "batad_desktop_click_time_para",
                    "old_user_click");
        } else {
            // Under 48 hours, whole hours are logged and rounded down. Example: 30.5 hours logs
            // "30h", and 59 minutes logs "0h".
            if (currentTime - startTime < 48 * 60 * 60 * 1000) {
                final int diffHours = (int) ((currentTime - startTime) / (60 * 60 * 1000));
                EventLogger.logEventWithType(manager.context, "batad_desktop_click_time_para",
                        String.valueOf(diffHours) + "h");
            } else {
                // Days round down and then get 1 added. Example: exactly 48 hours gives 2 + 1 =
                // "3d", 71 hours also gives "3d", and 72 hours gives "4d".
                final int diffDays = (int) ((currentTime - startTime) / (24 * 60 * 60 * 1000)) + 1;
                EventLogger.logEventWithType(manager.context, "batad_desktop_click_time_para",
                        String.valueOf(diffDays) + "d");
            }
        }

        // The wrapped listener hears of the click only after the event is logged.
        listener.onAdClicked();
    }
}
