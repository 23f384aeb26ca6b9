/*
 * Plain holder for one fetch: the current conditions plus today, tomorrow and the day after, each
 * with a condition code, a low and a high. Integer.MIN_VALUE and -1 mark values not yet filled in.
 * fetchWeather rejects a result whose temperature or conditionCode still holds them.
 */
package com.rallalia.launcher.marshmallow.lowidget.weather;

public final class WeatherInfo {
    public String conditionText;
    public String location;
    public String theDayAfterDay;
    public String theDayAfterForecastText;
    public String tomorrowDay;
    public String tomorrowForecastText;
    public String todayDay;
    public String todayForecastText;
    public int temperature = Integer.MIN_VALUE;
    public int conditionCode = -1;
    public int todayConditionCode = -1;
    public int todayLow = Integer.MIN_VALUE;
    public int todayHigh = Integer.MIN_VALUE;
    public int tomorrowConditionCode = -1;
    public int tomorrowLow = Integer.MIN_VALUE;
    public int tomorrowHigh = Integer.MIN_VALUE;
    public int theDayAfterConditionCode = -1;
    public int theDayAfterLow = Integer.MIN_VALUE;
    public int theDayAfterHigh = Integer.MIN_VALUE;
}
