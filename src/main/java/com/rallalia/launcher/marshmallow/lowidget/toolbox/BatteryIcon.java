/*
 * Draws a launcher battery gauge: a percentage label, a fill bar whose width grows with the level
 * and a charging marker, all built from one inflated layout. A BatteryIconReceiver is registered
 * for ACTION_BATTERY_CHANGED only while the view is attached to a window. A click on the container
 * goes through BatteryIconClickListener, which posts a BatteryIconLaunchTask after a delay, and
 * that task opens BatterySaverActivity. Touches on the view and on its container are passed to
 * Launcher.handleTouch and are not consumed.
 */
package com.rallalia.launcher.marshmallow.lowidget.toolbox;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.rallalia.launcher.marshmallow.R;

/**
 * Marked so the view can appear in a RemoteViews layout; the constructor builds all of its
 * children from R.layout.toolbox_front_battery_item.
 */
@RemoteViews.RemoteView
public class BatteryIcon extends FrameLayout {
	
	/**
	 * Built once with this view and registered only while the view is attached, so each register
	 * in onAttachedToWindow is paired with an unregister in onDetachedFromWindow.
	 */
	private final BroadcastReceiver batteryReceiver = new BatteryIconReceiver(this);

	private FrameLayout container;
	private ImageView levelFill;
	private ImageView chargingIcon;
	private LinearLayout levelContainer;
	private TextView percentText;
	/**
	 * These three sizes are recomputed from the container height on every update, so they only
	 * hold the values from the last call.
	 */
	private int fullWidth;
	private int rightInset;
	private int levelHeight;
	Context context;

	public BatteryIcon(Context context) {
		this(context, null);
	}

	public BatteryIcon(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater mInflater = LayoutInflater.from(context);
		
		// Because this view is passed as the root, the inflated children are attached to it and
		// the findViewById calls below can find them.
		View layout = mInflater.inflate(R.layout.toolbox_front_battery_item, this);

		this.container = (FrameLayout)findViewById(R.id.toolbox_front_battery_item_container);
		this.chargingIcon = (ImageView)findViewById(R.id.toolbox_front_battery_item_charging);
		this.levelFill = (ImageView)findViewById(R.id.toolbox_front_battery_item_fill);
		this.levelContainer = (LinearLayout)findViewById(R.id.toolbox_front_battery_item_fill_container);
		this.percentText = (TextView)findViewById(R.id.toolbox_front_battery_item_text);
		this.context = context;
		OnClickListener listener = new BatteryIconClickListener(this, context);
		this.container.setOnClickListener(listener);
		// The whole view hands touches to the launcher, and the container does the same but
		// reports the root layout as the touched view; neither listener consumes the event, so the
		// container's click listener still fires.
		if (layout != null) layout.setOnTouchListener(new BatteryIconTouchListener(this));
        this.container.setOnTouchListener(new BatteryIconAnchorTouchListener(this, layout));

	}

	/**
	 * Update the display based on the battery level and whether or not
	 * it is charging.
	 * 
	 * @param batteryLevel The current battery level, clamped to 0..100.
	 * @param batteryStatus The BatteryManager status code.
	 */
	protected final void updateBatteryLevel(final int batteryLevel, int batteryStatus) {

		percentText.setVisibility(View.VISIBLE);
		levelFill.setVisibility(View.VISIBLE);

		// Out-of-range levels are clamped here, so battLev is always 0..100 and exactly one colour
		// branch at the end applies.
		int battLev = batteryLevel;

		if (batteryLevel > 100) {
			battLev = 100;
		} else if (batteryLevel < 0) {
			battLev = 0;
		}

		percentText.setText(battLev + "%");

		if ((batteryStatus == BatteryManager.BATTERY_STATUS_CHARGING) || (batteryStatus == BatteryManager.BATTERY_STATUS_FULL)) {
			chargingIcon.setVisibility(View.VISIBLE);
		} else {
			chargingIcon.setVisibility(View.INVISIBLE);
		}

		// Every size scales with the container's measured height. Before the first measure pass
		// the height is 0, so all of them become 0. Example: a height of 112 gives fullWidth 60,
		// rightInset 26 and levelHeight 52, and a level of 50 then gives a fill width of 30
		// (integer division).
		final int containerHeight = container.getMeasuredHeight() ;

		fullWidth = (containerHeight * 30) / 56;
		rightInset = (containerHeight * 13) / 56;
		levelHeight = (containerHeight * 26) / 56;

		MarginLayoutParams paramsFill = (MarginLayoutParams)levelFill.getLayoutParams();
		paramsFill.rightMargin = rightInset;
		paramsFill.bottomMargin = levelHeight;
		paramsFill.width = (fullWidth * battLev) / 100;
		levelFill.setLayoutParams(paramsFill);

		MarginLayoutParams paramsFillContainer = (MarginLayoutParams)levelContainer.getLayoutParams();
		paramsFillContainer.height = levelHeight;
		levelContainer.setLayoutParams(paramsFillContainer);

		if (batteryStatus == BatteryManager.BATTERY_STATUS_FULL) {
			chargingIcon.setVisibility(View.VISIBLE);
		}

		MarginLayoutParams paramsChargingIcon = (MarginLayoutParams)chargingIcon.getLayoutParams();
		// With a container height of 112, the charging icon sits 41 px from the left and 54 px
		// from the bottom.
		paramsChargingIcon.leftMargin = (container.getMeasuredHeight() * 41) / 112;
		paramsChargingIcon.bottomMargin = (container.getMeasuredHeight() * 27) / 56;
		chargingIcon.setLayoutParams(paramsChargingIcon);

		// A level of 0..5 gets the danger colour, 6..20 the warning colour and 21..100 the ok
		// colour.
		if (battLev >= 0 && battLev <=5) {
			levelFill.setBackgroundColor(getResources().getColor(R.color.toolbox_front_battery_bar_level_danger));
		}else if (battLev > 5 && battLev <=20) {
			levelFill.setBackgroundColor(getResources().getColor(R.color.toolbox_front_battery_bar_level_warning));
		} else if (battLev > 20 && battLev <=100) {
			levelFill.setBackgroundColor(getResources().getColor(R.color.toolbox_front_battery_bar_level_ok));
		}
	}

	@Override
	protected void onAttachedToWindow() {
		// ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current
		// battery state at once instead of waiting for the next change.
		this.context.registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		this.context.unregisterReceiver(batteryReceiver);
		super.onDetachedFromWindow();
	}
}
