package com.rallalia.launcher.marshmallow.lowidget.weather;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;

import com.rallalia.launcher.marshmallow.R;
import com.rallalia.launcher.marshmallow.launcher.BaseWidgetView;
import com.rallalia.launcher.marshmallow.launcher.WeatherListener;
import com.rallalia.launcher.marshmallow.nicewidget.weather.WeatherCondition;
import com.rallalia.launcher.marshmallow.nicewidget.weather.WidgetWeatherActivity;

/**
 * weatherInfo is one process-wide slot. WeatherUpdateTask reads it after a fetch and then clears
 * it.
 */
public final class WeatherWidget extends BaseWidgetView implements WeatherListener
{
  public static WeatherInfo weatherInfo;
  private Context context;
  private Handler handler;
  private MainView mainView;
  private Runnable refreshRunnable;
  /** When the last timed fetch began, on the clock that counts the phone's sleep. */
  private long fetchedAt;

  /**
   * The weather card (widget 8083) in the unit chosen on it (key_weather_sign, Celsius at first),
   * showing the stored weather; without any, and offline, it shows its error panel.
   */
  public WeatherWidget(Context context) {
    super(context);
    this.context = context;
    this.handler = new Handler();
    LayoutInflater.from(context).inflate(R.layout.weather_widget, this);
    this.mainView = (MainView) getChildAt(0);
    String sign = PreferenceManager.getDefaultSharedPreferences(context).getString("key_weather_sign", "C");
    this.mainView.unitButton.setText("\u00B0" + sign);
    WeatherFetcher.setTemperatureUnit(sign.toLowerCase());
    // The timed refresh: again in an hour when online, else in five minutes.
    this.refreshRunnable = new Runnable() {
      public void run() {
        scheduleRefresh();
      }
    };
    WeatherCondition stored = WidgetWeatherActivity.parseWeatherInfo(WidgetWeatherActivity.loadWeatherData(context));
    if ((stored != null) || (!WeatherSettings.isNetworkAvailable(context))) {
      onWeatherUpdate(stored);
    }
  }

  /**
   * Shows the weather the launcher read from the weather table in the chosen unit, and when it was
   * fetched: the place, the temperature, the condition and the next three days; without weather,
   * the error panel.
   */
  public final void onWeatherUpdate(WeatherCondition info) {
    MainView view = this.mainView;
    // the unit may have been changed on another card
    view.unitButton.setText("\u00B0" + PreferenceManager.getDefaultSharedPreferences(this.context).getString("key_weather_sign", "C"));
    if (info == null) {
      view.contentLayout.setVisibility(GONE);
      view.errorLayout.setVisibility(VISIBLE);
      return;
    }
    view.errorLayout.setVisibility(GONE);
    view.loadingView.setVisibility(GONE);
    view.contentLayout.setVisibility(VISIBLE);
    // the time the update task stored with the weather, whichever card fetched it
    String updated = PreferenceManager.getDefaultSharedPreferences(this.context).getString("key_weather_last_update_time", null);
    if (updated != null) {
      view.lastUpdateView.setText(getResources().getString(R.string.weather_last_update) + " " + updated);
    }
    view.titleView.setText(info.getLocation());
    view.temperatureView.setText(info.getTemperature());
    view.conditionView.setText(info.getDescription());
    view.conditionIcon.setImageResource(info.getIconResId());
    WeatherCondition today = info.getForecast(0);
    view.todayTitleView.setText(today.getDay());
    view.forecastView.setText(today.getDescription());
    view.forecastIcon.setImageResource(today.getIconResId());
    view.todayTempView.setText(today.getTemperature());
    view.lowTempView.setText(today.getLow());
    view.highTempView.setText(today.getHigh());
    WeatherCondition tomorrow = info.getForecast(1);
    view.tomorrowTitleView.setText(tomorrow.getDay());
    view.tomorrowIcon.setImageResource(tomorrow.getIconResId());
    view.tomorrowTempView.setText(tomorrow.getTemperature());
    WeatherCondition dayAfter = info.getForecast(2);
    view.dayAfterView.setText(dayAfter.getDay());
    view.dayAfterIcon.setImageResource(dayAfter.getIconResId());
    view.dayAfterTempView.setText(dayAfter.getTemperature());
  }

  /**
   * Cancels the scheduled refresh so it never fires for a detached widget.
   */
  protected final void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    if ((this.handler != null) && (this.refreshRunnable != null))
      this.handler.removeCallbacks(this.refreshRunnable);
  }

  // Refreshes hourly when online, otherwise retries after five minutes.
  protected final void onAttachedToWindow() {
    super.onAttachedToWindow();
    if ((this.handler != null) && (this.refreshRunnable != null)) {
      // Removing any pending refresh first keeps repeated attaches from stacking several of them.
      // Nothing is scheduled unless both the handler and the runnable exist.
      this.handler.removeCallbacks(this.refreshRunnable);
      scheduleRefresh();
    }
  }

  // The handler's hour counts no time the phone slept: back on screen an hour after the last fetch, fetch now.
  protected final void onWindowVisibilityChanged(int visibility) {
    super.onWindowVisibilityChanged(visibility);
    if ((visibility == VISIBLE) && (this.refreshRunnable != null) && (SystemClock.elapsedRealtime() - this.fetchedAt >= 3600000L)) {
      this.handler.removeCallbacks(this.refreshRunnable);
      scheduleRefresh();
    }
  }

  /** Posts the refresh again in an hour and fetches now when online, else posts it in five minutes. */
  private void scheduleRefresh() {
    if ((this.context != null) && (WeatherSettings.isNetworkAvailable(this.context))) {
      this.handler.postDelayed(this.refreshRunnable, 3600000L);
      this.fetchedAt = SystemClock.elapsedRealtime();
      // one after another: the fetcher's lookups share one connection (two cards start together)
      new WeatherUpdateTask(this.context, this.mainView).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new Integer[] { null });
      return;
    }
    this.handler.postDelayed(this.refreshRunnable, 300000L);
  }
}
