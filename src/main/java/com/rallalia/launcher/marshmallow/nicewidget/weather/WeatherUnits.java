package com.rallalia.launcher.marshmallow.nicewidget.weather;

import android.preference.PreferenceManager;

import com.rallalia.launcher.marshmallow.launcher.LauncherApplication;

/**
 * The temperature unit: unit is "c" or "f" as the launcher last read it from the shown weather;
 * the temperatures are written with the sign chosen on the widget (key_weather_sign, "C" or "F").
 */
public final class WeatherUnits {
    public static String unit;

    static String format(int temperature, boolean withSign) {
        String sign = PreferenceManager.getDefaultSharedPreferences(LauncherApplication.getAppContext())
                .getString("key_weather_sign", "C");
        return temperature + "\u00b0" + (withSign ? sign : "");
    }
}
