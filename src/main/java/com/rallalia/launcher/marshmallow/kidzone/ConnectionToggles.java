/*
 * Static helpers that read stored connection flags from the "Kids_Zone" preferences and switch
 * Wi-Fi, mobile data and airplane mode on the device. Mobile data goes through ConnectivityManager
 * methods found by reflection, so any failure there is only printed. Airplane mode is written to
 * system settings and then announced by broadcast. saveAirplaneModeState records the current
 * airplane state only below API 17.
 */
package com.rallalia.launcher.marshmallow.kidzone;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;

import java.lang.reflect.Method;

public final class ConnectionToggles {
    public static boolean isWifiEnabled(Context context) {
        // Returns true when the key has never been written.
        return context.getSharedPreferences("Kids_Zone", Context.MODE_MULTI_PROCESS).getBoolean("key_wifi_is_enable", true);
    }

    public static boolean isGprsEnabled(Context context) {
        // Returns false when the key has never been written.
        return context.getSharedPreferences("Kids_Zone", Context.MODE_MULTI_PROCESS).getBoolean("key_gprs_is_enable", false);
    }

    public static void setWifiEnabled2(Context context, boolean enabled) {
        ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(enabled);
    }

    public static void setMobileDataEnabled(Context context, boolean enable) {
        // Below API 9 the call does nothing.
        if (Build.VERSION.SDK_INT >= 9) {
            // setMobileDataEnabled is hidden, so it is called through reflection
            ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            Class<?> conning = null;
            try {
                conning = conn.getClass();
                Method method = conning.getMethod("setMobileDataEnabled", boolean.class);
                method.invoke(conn, enable);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean isMobileDataEnabled(Context context) {
        // Stays false below API 9 or when the reflective call throws.
        boolean enabled = false;
        if (Build.VERSION.SDK_INT >= 9) {
            // getMobileDataEnabled is hidden, so it is called through reflection
            ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            Class<?> conning = null;
            try {
                conning = conn.getClass();
                Method method = conning.getMethod("getMobileDataEnabled");
                enabled = (Boolean) method.invoke(conn);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return enabled;
    }

    public static void setAirplaneMode(Context context, boolean enabling) {
        // The value "1" turns airplane mode on and "0" turns it off.
        String str = "0";
        if (enabling) {
            str = "1";
        }
        // toggle airplane mode
        Settings.System.putString(context.getContentResolver(),
                Settings.Global.AIRPLANE_MODE_ON, str);

        // Announce the airplane mode change
        Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
        try {
            // A failure to send the broadcast is ignored, because the setting has already been
            // written by then.
            context.sendBroadcast(intent);
        } catch (Exception e) {
        }
    }

    public static void saveAirplaneModeState(Context context) {
        // On API 17 and later nothing is saved and the stored flag keeps its old value.
        if (Build.VERSION.SDK_INT >= 17)
            return;

        String airplaneModeState = Settings.System.getString(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON);
        boolean isAirplaneModeOn = airplaneModeState.equals("1");

        SharedPreferences settings = context.getSharedPreferences("Kids_Zone", Context.MODE_MULTI_PROCESS);
        settings.edit().putBoolean("key_airplane_is_enable", isAirplaneModeOn).commit();
    }
}
