package com.rallalia.launcher.marshmallow.nicewidget.weather;

import com.rallalia.launcher.marshmallow.R;

/**
 * The weather of the stored row as the widgets show it: a condition's text and icon (by the feed's
 * condition code) and its temperature text; the current weather also holds the place and the next
 * three days, whose temperature is "low / high".
 */
public final class WeatherCondition {
    private final int code;
    private final String description;
    private final String temperature;
    String day;
    String low;
    String high;
    String location;
    WeatherCondition[] forecast;

    WeatherCondition(int code, String description, String temperature) {
        this.code = code;
        this.description = description;
        this.temperature = temperature;
    }

    public String getDescription() {
        return description;
    }

    public String getTemperature() {
        return temperature;
    }

    public String getDay() {
        return day;
    }

    public String getLow() {
        return low;
    }

    public String getHigh() {
        return high;
    }

    public String getLocation() {
        return location;
    }

    /** 0 today, 1 tomorrow, 2 the day after. */
    public WeatherCondition getForecast(int day) {
        return forecast[day];
    }

    /**
     * Codes 0-47 of the feed: storms, snow and sleet, rain, clear, else clouds (fog, wind); any
     * other code (3200, not available) has no icon.
     */
    public int getIconResId() {
        if (code < 0 || code > 47) {
            return 0;
        }
        if (code <= 4 || (code >= 37 && code <= 39) || code == 45 || code == 47) {
            return R.drawable.weather_storm;
        }
        if ((code >= 5 && code <= 8) || code == 10 || (code >= 13 && code <= 18) || code == 35 || (code >= 41 && code <= 43) || code == 46) {
            return R.drawable.weather_snow;
        }
        if (code == 9 || code == 11 || code == 12 || code == 40) {
            return R.drawable.weather_rain;
        }
        if (code >= 31 && code <= 34 || code == 36) {
            return R.drawable.weather_sunny;
        }
        return R.drawable.weather_cloudy;
    }
}
