package com.rallalia.launcher.marshmallow.ad;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.UUID;

/**
 * The id the ad services know this install by: a random id made once per install and kept in the
 * preferences.
 */
public final class AdIdProvider {
    private AdIdProvider() {
    }

    public static synchronized AdIdInfo getInfo(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String id = prefs.getString("key_install_ad_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("key_install_ad_id", id).commit();
        }
        return new AdIdInfo(id);
    }
}
