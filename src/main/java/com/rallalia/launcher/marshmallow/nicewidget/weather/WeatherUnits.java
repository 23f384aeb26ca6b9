package com.rallalia.launcher.marshmallow.nicewidget.weather;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.rallalia.launcher.marshmallow.launcher.LauncherApplication;

/**
 * The temperature unit: unit is "c" or "f" as the launcher last read it from the shown weather;
 * the temperatures are written with the sign of the unit they were fetched in (key_weather_data_sign;
 * before a fetch stored it, the sign chosen on the widget, key_weather_sign), "C" or "F".
 */
public final class WeatherUnits {
    public static String unit;

    static String format(int temperature, boolean withSign) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(LauncherApplication.getAppContext());
        // a unit tap whose fetch failed leaves the stored temperatures in the unit they had
        String sign = preferences.getString("key_weather_data_sign", preferences.getString("key_weather_sign", "C"));
        return temperature + "\u00b0" + (withSign ? sign : "");
    }
}
