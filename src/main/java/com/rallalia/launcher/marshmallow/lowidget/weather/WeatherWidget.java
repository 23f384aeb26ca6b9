package com.rallalia.launcher.marshmallow.lowidget.weather;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.rallalia.launcher.marshmallow.launcher.BaseWidgetView;

/**
 * weatherInfo is one process-wide slot. WeatherUpdateTask reads it after a fetch and then clears
 * it.
 */
public final class WeatherWidget extends BaseWidgetView
{
  public static WeatherInfo weatherInfo;
  private Context context;
  private Handler handler;
  private MainView mainView;
  private Runnable refreshRunnable;

  protected WeatherWidget() { super(null); }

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
      if ((this.context != null) && (WeatherSettings.isNetworkAvailable(this.context))) {
        this.handler.postDelayed(this.refreshRunnable, 3600000L);
        new WeatherUpdateTask(this.context, this.mainView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[] { null });
        return;
      }
      this.handler.postDelayed(this.refreshRunnable, 300000L);
    }
  }
}
