package com.rallalia.launcher.marshmallow.slidingmenu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Refreshes owner.levelIndex and the ringer toggle from PackageUtils on every broadcast it gets;
 * the intent itself is never read.
 */
final class SystemSettingsReceiver extends BroadcastReceiver {
    final QuickSettingsContainerView owner;

    SystemSettingsReceiver(QuickSettingsContainerView quicksettingscontainerview) {
        super();
        owner = quicksettingscontainerview;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // The field is written before the notify call, so code reading owner.levelIndex during the
        // callback already sees the new value.
        owner.levelIndex = com.rallalia.launcher.marshmallow.launcher.util.PackageUtils.getLevelIndex(context);
        owner.updateLevel(owner.levelIndex, false);
        owner.ringerToggle.setSelected(com.rallalia.launcher.marshmallow.launcher.util.PackageUtils.isRingerEnabled(context));
    }
}
