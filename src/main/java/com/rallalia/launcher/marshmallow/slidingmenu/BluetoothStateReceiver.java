/*
 * Keeps the panel's Bluetooth toggle in step with the adapter: on each broadcast it receives, it
 * reads the current Bluetooth state and ignores the intent.
 */
package com.rallalia.launcher.marshmallow.slidingmenu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class BluetoothStateReceiver extends BroadcastReceiver {
    final QuickSettingsPanel owner;

    BluetoothStateReceiver(QuickSettingsPanel quicksettingspanel) {
        super();
        owner = quicksettingspanel;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        try {
            owner.toggleLayout.setSelected(com.rallalia.launcher.marshmallow.launcher.util.PackageUtils.isBluetoothEnabled());
            return;
        } catch (Exception exception) {
            return;
        }
    }
}
