package com.rallalia.launcher.marshmallow.launcher;

import com.rallalia.launcher.marshmallow.nicewidget.weather.WeatherCondition;

/**
 * A view that shows the weather: the launcher hands it the stored weather each time it reads it
 * again (null without any).
 */
public interface WeatherListener {
    void onWeatherUpdate(WeatherCondition info);
}
