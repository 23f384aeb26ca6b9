/*
 * Runs one weather update off the main thread and publishes the result. doInBackground picks
 * automatic or manual lookup from a preference. Back on the main thread, onPostExecute takes the
 * shared WeatherWidget.weatherInfo as this run's result and stores it as the single row of the
 * weather table. It then refreshes the owning MainView if it still exists, records the update time
 * and unit, and sends the update broadcast. Last, it clears weatherInfo for the next run.
 */
package com.rallalia.launcher.marshmallow.lowidget.weather;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.rallalia.launcher.marshmallow.R;
import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;
import com.rallalia.launcher.marshmallow.nicewidget.weather.WidgetWeatherActivity;
import java.lang.ref.WeakReference;

public final class WeatherUpdateTask extends AsyncTask
{
  private Context context;
  /**
   * Held weakly so a task still running does not keep a detached card alive. If the view has been
   * collected, the view steps are skipped, but the database and preferences are still written.
   */
  private WeakReference viewRef;

  public WeatherUpdateTask(Context paramContext, MainView paramMainView) {
    this.context = paramContext;
    this.viewRef = new WeakReference(paramMainView);
  }

  /**
   * Blocks a background thread for the whole lookup. The key_weather_auto_search_mode preference,
   * true when unset, chooses automatic over manual search. This always returns null, so the only
   * result is whatever WeatherWidget.weatherInfo holds afterwards.
   */
  protected final Object doInBackground(Object[] paramArrayOfObject) {
    if (PreferenceManager.getDefaultSharedPreferences(this.context).getBoolean("key_weather_auto_search_mode", true))
      WeatherSettings.updateWeatherAuto(this.context);
    else {
      WeatherSettings.updateWeatherManual(this.context);
    }
    return null;
  }



  // Stores the fetched weather in the local database and refreshes the view.
  protected final void onPostExecute(Object paramObject) {
    // paramObject is null here, and casting null to Integer does not throw.
    super.onPostExecute((Integer)paramObject);
    if (WeatherWidget.weatherInfo != null) {
      // Mode 0 is MODE_PRIVATE. Dropping and recreating the table each time leaves exactly one row
      // after the insert below: the newest weather.
      SQLiteDatabase localSQLiteDatabase = this.context.openOrCreateDatabase("weather_data.db", 0, null);
      localSQLiteDatabase.execSQL("DROP TABLE IF EXISTS weather_data");
      localSQLiteDatabase.execSQL("CREATE TABLE weather_data (_id INTEGER PRIMARY KEY AUTOINCREMENT, temperature SMALLINT, conditionCode SMALLINT, conditionText VARCHAR, location VARCHAR, todayForecastConditionCode SMALLINT, todayLow SMALLINT, todayHigh SMALLINT, todayForecastText VARCHAR, todayDay VARCHAR, tomorrowForecastConditionCode SMALLINT, tomorrowLow SMALLINT, tomorrowHigh SMALLINT, tomorrowForecastText VARCHAR, tomorrowDay VARCHAR, theDayAfterTomorrowForecastConditionCode SMALLINT, theDayAfterTomorrowLow SMALLINT, theDayAfterTomorrowHigh SMALLINT, theDayAfterTomorrowForecastText VARCHAR, theDayAfterTomorrowDay VARCHAR)");
      // Column names must match the CREATE statement, not the WeatherInfo fields.
      // todayConditionCode goes to todayForecastConditionCode, and each theDayAfter field goes to
      // a theDayAfterTomorrow column.
      paramObject = new ContentValues();
      ((ContentValues)paramObject).put("temperature", Integer.valueOf(WeatherWidget.weatherInfo.temperature));
      ((ContentValues)paramObject).put("conditionCode", Integer.valueOf(WeatherWidget.weatherInfo.conditionCode));
      ((ContentValues)paramObject).put("conditionText", WeatherWidget.weatherInfo.conditionText);
      ((ContentValues)paramObject).put("location", WeatherWidget.weatherInfo.location);
      ((ContentValues)paramObject).put("todayForecastConditionCode", Integer.valueOf(WeatherWidget.weatherInfo.todayConditionCode));
      ((ContentValues)paramObject).put("todayLow", Integer.valueOf(WeatherWidget.weatherInfo.todayLow));
      ((ContentValues)paramObject).put("todayHigh", Integer.valueOf(WeatherWidget.weatherInfo.todayHigh));
      ((ContentValues)paramObject).put("todayForecastText", WeatherWidget.weatherInfo.todayForecastText);
      ((ContentValues)paramObject).put("todayDay", WeatherWidget.weatherInfo.todayDay);
      ((ContentValues)paramObject).put("tomorrowForecastConditionCode", Integer.valueOf(WeatherWidget.weatherInfo.tomorrowConditionCode));
      ((ContentValues)paramObject).put("tomorrowLow", Integer.valueOf(WeatherWidget.weatherInfo.tomorrowLow));
      ((ContentValues)paramObject).put("tomorrowHigh", Integer.valueOf(WeatherWidget.weatherInfo.tomorrowHigh));
      ((ContentValues)paramObject).put("tomorrowForecastText", WeatherWidget.weatherInfo.tomorrowForecastText);
      ((ContentValues)paramObject).put("tomorrowDay", WeatherWidget.weatherInfo.tomorrowDay);
      ((ContentValues)paramObject).put("theDayAfterTomorrowForecastConditionCode", Integer.valueOf(WeatherWidget.weatherInfo.theDayAfterConditionCode));
      ((ContentValues)paramObject).put("theDayAfterTomorrowLow", Integer.valueOf(WeatherWidget.weatherInfo.theDayAfterLow));
      ((ContentValues)paramObject).put("theDayAfterTomorrowHigh", Integer.valueOf(WeatherWidget.weatherInfo.theDayAfterHigh));
      ((ContentValues)paramObject).put("theDayAfterTomorrowForecastText", WeatherWidget.weatherInfo.theDayAfterForecastText);
      ((ContentValues)paramObject).put("theDayAfterTomorrowDay", WeatherWidget.weatherInfo.theDayAfterDay);

      localSQLiteDatabase.insert("weather_data", null, (ContentValues)paramObject);
      localSQLiteDatabase.close();
      // paramObject now holds the view, or null if it has been collected.
      paramObject = (MainView)this.viewRef.get();
      String str = MainView.formatTime(this.context);
      if (paramObject != null)
      {
        // updateWeather must run before weatherInfo is cleared at the end, since it does nothing
        // once that field is null.
        if (((MainView)paramObject).forecastView != null) {
          ((MainView)paramObject).updateWeather(this.context);
        }
        if ((((MainView)paramObject).lastUpdateView != null) && (str != null)) {
          ((MainView)paramObject).lastUpdateView.setText(this.context.getResources().getString(R.string.weather_last_update) + " " + str);
        }
      }
      // The time and the unit fetched in are stored even when the view is gone. commit() writes
      // synchronously on the main thread.
      SettingsPrefs.putString(this.context, "key_weather_last_update_time", str);
      // The unit is stored upper-case, so "c" becomes "C", which matches how key_weather_sign is
      // written.
      SettingsPrefs.putString(this.context, "key_weather_data_sign", WeatherFetcher.temperatureUnit.toUpperCase());
      // The launcher reads the stored weather again and hands it to its weather widgets.
      this.context.sendBroadcast(new Intent("com.rallalia.launcher.marshmallow.ACTION_WEATHER_AUTO_UPDATE"));
      // Clearing the shared result means a later task whose run sets nothing takes the else branch
      // instead of storing this weather again.
      WeatherWidget.weatherInfo = null;
    } else if (WidgetWeatherActivity.loadWeatherData(this.context) == null) {
      // A failed fetch with no weather stored: the widgets show their error panel.
      this.context.sendBroadcast(new Intent("com.rallalia.launcher.marshmallow.ACTION_WEATHER_AUTO_UPDATE"));
    }
  }
}
