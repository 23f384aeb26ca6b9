/*
 * Weather card view that keeps a clock and date line current and shows the stored weather
 * condition. A minute-tick receiver and a screen-state receiver both post one TimeRefreshRunnable
 * on the view's Handler. The attach, detach and window-visibility callbacks register, unregister
 * and cancel these together, and two flags keep each receiver from being registered or
 * unregistered twice. onFinishInflate binds the child views and their listeners, and this must
 * happen before the clock runnable or updateWeather can touch them. Tapping the refresh icon or
 * the unit button starts a WeatherUpdateTask, which calls back into updateWeather.
 */
package com.rallalia.launcher.marshmallow.lowidget.weather;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallalia.launcher.marshmallow.R;
import com.rallalia.launcher.marshmallow.nicewidget.weather.WeatherCondition;
import com.rallalia.launcher.marshmallow.nicewidget.weather.WidgetWeatherActivity;

import java.text.SimpleDateFormat;

public class MainView extends LinearLayout {

	/**
	 * These flags are true while timeReceiver and screenReceiver are registered.
	 * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered, so
	 * each register and unregister checks its flag first.
	 */
	private boolean timeReceiverRegistered;
	private boolean screenReceiverRegistered;

	private View dateLayout;

	public TextView todayTitleView;
	
	public ImageView tomorrowIcon;
	public TextView tomorrowTitleView;
	public TextView tomorrowTempView;


	public TextView dayAfterView;
	public TextView dayAfterTempView;
	public ImageView dayAfterIcon;

	public TextView lowTempView;
	public TextView highTempView;

	private TextView locationView;

	public TextView temperatureView;
	public TextView conditionView;
	public ImageView conditionIcon;

	public TextView lastUpdateView;

	public TextView todayTempView;
	public TextView forecastView;
	public ImageView forecastIcon;
	
	public TextView titleView;

	private ImageView refreshIcon;

	/**
	 * Shared by every MainView and replaced on each formatTime call.
	 */
	private static SimpleDateFormat dateFormat;

	TextView timeView;
	TextView dateView;
	Context context;


	Button unitButton;


	LinearLayout contentLayout;
	LinearLayout errorLayout;
	View loadingView;

	// When set, the next detach keeps the image drawables instead of clearing them.
	public static boolean skipIconClear = false;



	public static final OnTouchListener touchListener = new WeatherTouchListener();

    /**
     * The runnable and handler are created here, before attach, because onAttachedToWindow and
     * both receivers post through them. new Handler() binds to the looper of the thread that
     * inflates the view.
     */
    public MainView(Context paramContext, AttributeSet attrs) {
		super(paramContext, attrs);
		this.context = paramContext;		

		updateRunnable = new TimeRefreshRunnable(this);
		handler = new Handler();
	}

	/**
	 * Like timeReceiver below, this is initialized right after the super call and before the
	 * constructor body runs.
	 */
	private final BroadcastReceiver screenReceiver = new ScreenStateReceiver(this);

	/**
	 * ACTION_TIME_TICK arrives once a minute and is delivered only to receivers registered at run
	 * time, as here. The other two actions catch a manual clock change or a time-zone change.
	 * Broadcasts are delivered on getHandler(), the view's UI handler while it is attached.
	 */
	final void registerTimeReceiver() {
		IntentFilter timeFilters = new IntentFilter();
		timeFilters.addAction(Intent.ACTION_TIME_TICK);
		timeFilters.addAction(Intent.ACTION_TIME_CHANGED);
		timeFilters.addAction(Intent.ACTION_TIMEZONE_CHANGED);

		if (!timeReceiverRegistered) {
			getContext().registerReceiver(timeReceiver, timeFilters, null, getHandler());
			timeReceiverRegistered = true;
		}
	}

	final void unregisterTimeReceiver() {
		if(timeReceiverRegistered) {
			getContext().unregisterReceiver(timeReceiver);
			timeReceiverRegistered = false;
		}
	}

	private final BroadcastReceiver timeReceiver = new TimeTickReceiver(this);

	TimeRefreshRunnable updateRunnable;
	Handler handler;

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Redraws the clock at once instead of waiting up to a minute for the next tick.
		if (handler != null  && updateRunnable != null) {
			handler.post(updateRunnable);
		}
		registerTimeReceiver();

		IntentFilter screenFilter = new IntentFilter();
		screenFilter.addAction(Intent.ACTION_SCREEN_ON);
		screenFilter.addAction(Intent.ACTION_SCREEN_OFF);

		if (!screenReceiverRegistered) {
			getContext().registerReceiver(screenReceiver, screenFilter);
			screenReceiverRegistered = true;
		}

		updateWeather(context);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		unregisterTimeReceiver();
		if (screenReceiverRegistered) {
			getContext().unregisterReceiver(screenReceiver);
			screenReceiverRegistered = false;
		}

		if (handler != null && updateRunnable != null) {
			handler.removeCallbacks(updateRunnable);
		}

		// skipIconClear is one-shot: it spares the drawables on this detach only, and it is reset
		// so the next detach clears them again.
		if (!skipIconClear) {
			clearImage(conditionIcon);
			clearImage(refreshIcon);
			clearImage(forecastIcon);
			clearImage(tomorrowIcon);
			clearImage(dayAfterIcon);
			clearImage(refreshIcon);
		} else {
			skipIconClear = false;
		}
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		if (visibility == VISIBLE) {
			if (updateRunnable != null && handler != null) {
				handler.post(updateRunnable);
				registerTimeReceiver();
			}
		} else if (GONE == visibility) {
			if (updateRunnable != null && handler != null) {
				unregisterTimeReceiver();
				handler.removeCallbacks(updateRunnable);
			}
		}
		super.onWindowVisibilityChanged(visibility);
	}

	/**
	 * Releases the drawable the view holds. A null view is skipped, and any exception from the
	 * view is ignored.
	 */
	private static void clearImage(ImageView image) {
		if (image != null) {
			try {
				image.setImageDrawable(null);
			} catch (Exception paramImageView) { }
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

	
		this.contentLayout = ((LinearLayout)findViewById(R.id.weather_content));
		this.loadingView = findViewById(R.id.weather_loading);
		this.errorLayout = ((LinearLayout)findViewById(R.id.weather_error_layout));

		this.dateLayout = findViewById(R.id.weather_date_layout);
		this.titleView = ((TextView)findViewById(R.id.weather_title));
		this.conditionView = ((TextView)findViewById(R.id.weather_condition));
		this.conditionIcon = ((ImageView)findViewById(R.id.weather_condition_icon));
		this.locationView = ((TextView)findViewById(R.id.weather_location));


		this.temperatureView = ((TextView)findViewById(R.id.weather_temperature));
		this.lastUpdateView = ((TextView)findViewById(R.id.weather_last_update));
		this.unitButton = ((Button)findViewById(R.id.weather_unit));
		this.refreshIcon = ((ImageView)findViewById(R.id.weather_refresh));


		this.forecastView = ((TextView)findViewById(R.id.weather_forecast));
		this.forecastIcon = ((ImageView)findViewById(R.id.weather_forecast_icon));
		this.todayTitleView = ((TextView)findViewById(R.id.weather_today_title));
		this.todayTempView = ((TextView)findViewById(R.id.weather_today_temp));

		this.tomorrowTitleView = ((TextView)findViewById(R.id.weather_tomorrow_title));
		this.tomorrowIcon = ((ImageView)findViewById(R.id.weather_tomorrow_icon));
		this.tomorrowTempView = ((TextView)findViewById(R.id.weather_tomorrow_temp));

		this.dayAfterView = ((TextView)findViewById(R.id.weather_day_after_title));
		this.dayAfterTempView = ((TextView)findViewById(R.id.weather_day_after_temp));
		this.dayAfterIcon = ((ImageView)findViewById(R.id.weather_day_after_icon));	
		this.lowTempView = ((TextView)findViewById(R.id.weather_low));
		this.highTempView = ((TextView)findViewById(R.id.weather_high));

		this.timeView = ((TextView)findViewById(R.id.weather_time));
		this.timeView.setText(formatTime(this.context));
		this.dateView = ((TextView)findViewById(R.id.weather_date));


	    if(Build.MODEL.equals("HUAWEI U9508"))
		{
	            // this device needs extra top margin for the date line
	            LinearLayout.LayoutParams localLayoutParams = (LinearLayout.LayoutParams)dateView.getLayoutParams();
	            // setMargins takes pixels, so this 20 is not scaled by screen density.
	            localLayoutParams.setMargins(0, 20, 0, 0);
	            dateView.setLayoutParams(localLayoutParams);
		}
	    
		this.dateView.setText(formatDate());

		
		this.timeView.setOnClickListener(new OpenWeatherAppListener(this));

		if (this.errorLayout != null) {
			this.errorLayout.setOnClickListener(new SettingsClickListener(this));
		}

		// Giving dateLayout a click listener makes it clickable, so taps on it are consumed there
		// and do nothing.
		if (this.dateLayout != null) {
			this.dateLayout.setOnClickListener(new NoOpClickListener(this));
		}

		if (this.unitButton != null) {
			this.unitButton.setOnClickListener(new UnitToggleListener(this));
		}

		if (this.refreshIcon != null) {
			this.refreshIcon.setOnTouchListener(touchListener);
			this.refreshIcon.setOnClickListener(new RefreshClickListener(this));
		}
	}

	/**
	 * Builds a fresh pattern on each call, so a change to the system 24-hour setting shows at the
	 * next tick. The 12-hour pattern has no AM/PM field, so 14:05 reads 02:05.
	 */
	public static String formatTime(Context context) {

		if(android.text.format.DateFormat.is24HourFormat(context))
		{
			dateFormat =  new SimpleDateFormat("HH:mm");
		}
		else
		{
			dateFormat =  new SimpleDateFormat("hh:mm");
		}
		return dateFormat.format(Long.valueOf(System.currentTimeMillis()));
	}

	/**
	 * The CN and TW country codes get the pattern with the 日 day suffix. Every other country gets
	 * the abbreviated month, a two-digit day and the full weekday, named in the default locale.
	 */
	final String formatDate() {
		SimpleDateFormat simpleDateFormat =null;
		if (getContext().getResources().getConfiguration().locale.getCountry().equals("CN") || getContext().getResources().getConfiguration().locale.getCountry().equals("TW")){
		        simpleDateFormat = new SimpleDateFormat("E, MMMdd日");
		} else
		{
		        simpleDateFormat = new SimpleDateFormat("MMM dd, EEEE");
		}
		return simpleDateFormat.format(Long.valueOf(System.currentTimeMillis()));
	}

	/**
	 * Slides the view in from one parent width to the right while fading alpha from 0 to 1 over
	 * 300 ms. AnimationSet(false) lets each part keep its own interpolator. The view is made
	 * VISIBLE first so it is drawn while it moves.
	 */
	public static void animateIn(View resultLayout) {
		TranslateAnimation translateAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 1.0F,
				Animation.RELATIVE_TO_PARENT, 0.0F,
				Animation.RELATIVE_TO_PARENT, 0.0F
				, Animation.RELATIVE_TO_PARENT, 0.0F);
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.0F, 1.0F);
		AnimationSet animationSet = new AnimationSet(false);
		animationSet.addAnimation(translateAnimation);
		animationSet.addAnimation(alphaAnimation);
		animationSet.setDuration(300L);
		animationSet.setStartOffset(0);
		resultLayout.setVisibility(View.VISIBLE);
		resultLayout.startAnimation(animationSet);
	}

	/**
	 * Acts only while WeatherWidget.weatherInfo is non-null; WeatherUpdateTask calls this before
	 * it clears that field. The text and icon come from the stored weather read back through
	 * loadWeatherData, not from weatherInfo itself. An icon id of 0 leaves the current icon in
	 * place.
	 */
	public final void updateWeather(Context context) {
		if (WeatherWidget.weatherInfo != null) {
			WeatherCondition localWeatherCondition = WidgetWeatherActivity.getWeatherCondition(WidgetWeatherActivity.loadWeatherData(context));
			if (localWeatherCondition != null) {
				String conditionText = localWeatherCondition.getDescription();
				if (this.conditionView != null) {
					this.conditionView.setText(conditionText);
				}

				int iconId = localWeatherCondition.getIconResId();
				if (iconId != 0 && this.conditionIcon != null) {
					this.conditionIcon.setImageResource(iconId);
				}
			}
		}
	}

}
