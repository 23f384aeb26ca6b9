/*
 * Runnable that opens KidzoneSettingActivity from the callback's activity. ServiceStartCallback
 * posts it one second after a successful unlock.
 */
package com.rallalia.launcher.marshmallow.kidzone;

final class DelayedSettingsRefresh implements Runnable {
    final ServiceStartCallback callback;

    DelayedSettingsRefresh(ServiceStartCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        KidzoneSettingActivity.start(callback.activity);
    }
}
