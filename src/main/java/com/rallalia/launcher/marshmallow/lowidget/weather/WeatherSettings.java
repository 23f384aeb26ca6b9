package com.rallalia.launcher.marshmallow.lowidget.weather;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.provider.AlarmClock;

/**
 * The weather's sources: whether the phone is online, and the update for the place of the phone's
 * last known location (auto) or for the place found last (manual); a fetched forecast goes to
 * WeatherWidget.weatherInfo, a failed one leaves it as it was.
 */
final class WeatherSettings {

    static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    static void updateWeatherAuto(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location location;
        try {
            location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (location == null) {
                location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
        } catch (SecurityException e) {
            // the location permission is not granted
            return;
        }
        if (location == null) {
            return;
        }
        try {
            WeatherWidget.weatherInfo = WeatherFetcher.fetchWeather(WeatherFetcher.lookupWoeid(location));
        } catch (WeatherException e) {
        }
    }

    static void updateWeatherManual(Context context) {
        PlaceResult place = new PlaceResult();
        place.locationName = PreferenceManager.getDefaultSharedPreferences(context).getString("key_weather_location_name", null);
        try {
            WeatherWidget.weatherInfo = WeatherFetcher.fetchWeather(place);
        } catch (WeatherException e) {
        }
    }

    /** A tap on the card's time opens the clock app's alarms. */
    static String getWeatherAppAction(Context context) {
        return AlarmClock.ACTION_SHOW_ALARMS;
    }
}
