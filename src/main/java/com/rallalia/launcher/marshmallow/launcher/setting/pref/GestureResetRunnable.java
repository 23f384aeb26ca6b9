package com.rallalia.launcher.marshmallow.launcher.setting.pref;

final class GestureResetRunnable implements Runnable {
    final GestureAndButtonsPrefActivity activity;

    GestureResetRunnable(GestureAndButtonsPrefActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        GestureAndButtonsPrefActivity.enableAdminRequest(this.activity);
        // The pending-reset flag is cleared only after enableAdminRequest returns, so a throw there
        // leaves the flag set.
        com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs.setGestureResetPending(activity, Boolean.valueOf(false));
    }
}
