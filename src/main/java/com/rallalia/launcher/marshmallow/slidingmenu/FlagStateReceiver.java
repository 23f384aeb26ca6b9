/*
 * Refreshes the owning settings view's airplane-mode toggle from the current system setting on
 * every broadcast received; the intent's contents are never read.
 */
package com.rallalia.launcher.marshmallow.slidingmenu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class FlagStateReceiver extends BroadcastReceiver {
    final QuickSettingsContainerView owner;

    FlagStateReceiver(QuickSettingsContainerView quicksettingscontainerview) {
        super();
        owner = quicksettingscontainerview;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        try {
            owner.airplaneToggle.setSelected(com.rallalia.launcher.marshmallow.launcher.util.PackageUtils.isAirplaneModeOn(owner.context));
            return;
        } catch (Exception exception) {
            return;
        }
    }
}
