/*
 * Turns the single stored weather row into a WeatherInfo, and then into WeatherCondition objects
 * for the widgets. loadWeatherData reads the row from the database. getWeatherCondition and
 * parseWeatherInfo take its result, null included, and pass null on when there is no weather.
 * Temperatures become text through WeatherUnits.format, so they carry the sign found in the
 * preferences at the moment of the call, not a sign kept in the row.
 */
package com.rallalia.launcher.marshmallow.nicewidget.weather;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.rallalia.launcher.marshmallow.lowidget.weather.WeatherInfo;

/**
 * Reads the row of the weather table (weather_data.db) that the weather widget's update task
 * writes, and turns it into what the widgets show.
 */
public final class WidgetWeatherActivity {

    /** The stored weather, or null before the first fetch. */
    public static WeatherInfo loadWeatherData(Context context) {
        // Opening with create means a missing database file gives an empty database instead of an
        // error; the query below then fails on the absent table, and the catch returns null.
        SQLiteDatabase db = context.openOrCreateDatabase("weather_data.db", 0, null);
        try (Cursor c = db.query("weather_data", null, null, null, null, null, null)) {
            // Only the first row is read, and a table that exists but is empty also yields null.
            if (!c.moveToFirst()) {
                return null;
            }
            WeatherInfo info = new WeatherInfo();
            info.temperature = c.getInt(c.getColumnIndex("temperature"));
            info.conditionCode = c.getInt(c.getColumnIndex("conditionCode"));
            info.conditionText = c.getString(c.getColumnIndex("conditionText"));
            info.location = c.getString(c.getColumnIndex("location"));
            info.todayConditionCode = c.getInt(c.getColumnIndex("todayForecastConditionCode"));
            info.todayLow = c.getInt(c.getColumnIndex("todayLow"));
            info.todayHigh = c.getInt(c.getColumnIndex("todayHigh"));
            info.todayForecastText = c.getString(c.getColumnIndex("todayForecastText"));
            info.todayDay = c.getString(c.getColumnIndex("todayDay"));
            info.tomorrowConditionCode = c.getInt(c.getColumnIndex("tomorrowForecastConditionCode"));
            info.tomorrowLow = c.getInt(c.getColumnIndex("tomorrowLow"));
            info.tomorrowHigh = c.getInt(c.getColumnIndex("tomorrowHigh"));
            info.tomorrowForecastText = c.getString(c.getColumnIndex("tomorrowForecastText"));
            info.tomorrowDay = c.getString(c.getColumnIndex("tomorrowDay"));
            info.theDayAfterConditionCode = c.getInt(c.getColumnIndex("theDayAfterTomorrowForecastConditionCode"));
            info.theDayAfterLow = c.getInt(c.getColumnIndex("theDayAfterTomorrowLow"));
            info.theDayAfterHigh = c.getInt(c.getColumnIndex("theDayAfterTomorrowHigh"));
            info.theDayAfterForecastText = c.getString(c.getColumnIndex("theDayAfterTomorrowForecastText"));
            info.theDayAfterDay = c.getString(c.getColumnIndex("theDayAfterTomorrowDay"));
            // The try-with-resources closes the cursor before the finally block closes the
            // database.
            return info;
        } catch (SQLiteException e) {
            // no table yet
            return null;
        } finally {
            db.close();
        }
    }

    /** The current condition with its temperature, or null without weather. */
    public static WeatherCondition getWeatherCondition(WeatherInfo info) {
        if (info == null) {
            return null;
        }
        // With the sign C in the preferences, a stored temperature of 21 becomes the text 21°C.
        return new WeatherCondition(info.conditionCode, info.conditionText, WeatherUnits.format(info.temperature, true));
    }

    /** The current condition with the place and the next three days, or null without weather. */
    public static WeatherCondition parseWeatherInfo(WeatherInfo info) {
        // getWeatherCondition already returns null for a null info, so info is only read further
        // when it is present.
        WeatherCondition current = getWeatherCondition(info);
        if (current != null) {
            current.location = info.location;
            // Index 0 is today, 1 is tomorrow and 2 is the day after, as getForecast expects.
            current.forecast = new WeatherCondition[] {
                    day(info.todayDay, info.todayConditionCode, info.todayForecastText, info.todayLow, info.todayHigh),
                    day(info.tomorrowDay, info.tomorrowConditionCode, info.tomorrowForecastText, info.tomorrowLow, info.tomorrowHigh),
                    day(info.theDayAfterDay, info.theDayAfterConditionCode, info.theDayAfterForecastText, info.theDayAfterLow, info.theDayAfterHigh)};
        }
        return current;
    }

    private static WeatherCondition day(String day, int code, String text, int low, int high) {
        // Day temperatures carry no unit letter: a low of 12 and a high of 20 give the temperature
        // text 12° / 20°, and low and high are also kept apart.
        String lowText = WeatherUnits.format(low, false);
        String highText = WeatherUnits.format(high, false);
        WeatherCondition condition = new WeatherCondition(code, text, lowText + " / " + highText);
        condition.day = day;
        condition.low = lowText;
        condition.high = highText;
        return condition;
    }
}
