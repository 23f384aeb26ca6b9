/*
 * Forwards every shared-preference change to the service's sidebar update, passing the service
 * itself as context along with the preferences and the changed key, then logs the key.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.content.SharedPreferences;
import android.util.Log;

final class PreferenceChangeListener
        implements
        android.content.SharedPreferences.OnSharedPreferenceChangeListener {

    public final void onSharedPreferenceChanged(
            SharedPreferences sharedpreferences, String s) {
        service.updateSidebar(service, sharedpreferences, s);
        Log.e("Test", "Changed SharedPreferences=  " + s);
    }

    PreferenceChangeListener(LauncherService service) {
        this.service = service;
    }

    final LauncherService service;
}
