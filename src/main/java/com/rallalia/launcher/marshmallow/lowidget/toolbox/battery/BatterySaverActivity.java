/*
 * Shows a battery saver screen with a circular battery bar, a circular memory bar and a used/total
 * memory label. Rows open the hibernate, switcher, CPU and app manager screens, and the battery
 * bar opens the system battery settings. A BatteryLevelReceiver is registered in onCreate and
 * unregistered in onDestroy, so it lives exactly as long as the activity. Each onResume re-reads
 * memory figures and posts a BatteryPulseRunner on the memory bar. The bar fields and the two
 * animation methods are package-private so other classes in the package can reach them.
 */
package com.rallalia.launcher.marshmallow.lowidget.toolbox.battery;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import com.rallalia.launcher.marshmallow.R;
import com.rallalia.launcher.marshmallow.launcher.util.PackageUtils;

public class BatterySaverActivity extends Activity implements View.OnClickListener {

	private RelativeLayout hibernateRow;
	private RelativeLayout switcherRow;
	private RelativeLayout cpuRow;
	private RelativeLayout appManagerRow;

	private BatteryLevelReceiver batteryReceiver;
	private String memoryText;

	/**
	 * Holds the level reached by the battery count-up; onProgressStep reads it to choose the bar
	 * colour.
	 */
	int progressStep = 0;
	boolean barAnimationPending;
	int freeMemoryPercent;
	int extraValue;
	int totalMemory;
	/**
	 * Starts true and is cleared by startMemoryAnimation.
	 */
	boolean memoryAnimationPending = true;
	boolean animationsEnabled = true;
	CircularBar batteryBar;
	CircularBar memoryBar;
	private TextView memoryLabel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setHomeButtonEnabled(true);
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowHomeEnabled(true);
			actionBar.setTitle(getString(R.string.toolbox_battery_saver));
		}
		setContentView(R.layout.toolbox_battery_saver_main);

		this.batteryBar = (CircularBar)findViewById(R.id.battery_saver_bar);
		this.memoryBar = (CircularBar) findViewById(R.id.bar_memory);
		this.memoryLabel = (TextView)findViewById(R.id.label_memory_value);

		this.hibernateRow = (RelativeLayout)findViewById(R.id.row_hibernate);
		this.switcherRow = (RelativeLayout)findViewById(R.id.row_switcher);
		this.cpuRow = (RelativeLayout)findViewById(R.id.row_cpu);
		this.appManagerRow = (RelativeLayout)findViewById(R.id.row_app_manager);

		this.hibernateRow.setOnClickListener(this);
		this.switcherRow.setOnClickListener(this);
		this.cpuRow.setOnClickListener(this);
		this.appManagerRow.setOnClickListener(this);
		this.batteryBar.setOnClickListener(this);

		this.batteryReceiver = new BatteryLevelReceiver(this);
		// Because the battery broadcast is sticky, the receiver gets the current level right after
		// this call.
		registerReceiver(this.batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.b.a.b_2.b(this);
		// Measured at each show: memory changes while other screens are in front (Hibernate).
		// Both values are in kB. Example: 1048576 available of 2097152 total gives 50; rounded, so
		// the ring's share in use (100 less this) is rounded too.
		this.freeMemoryPercent = Math.round((float)getAvailableMemory(getApplicationContext()) / getTotalMemory() * 100.0F);
		// Used memory is total minus available, both in kB, divided by 1024 to get MB. Example:
		// 2097152 total and 1048576 available gives "1024MB/2048MB".
		this.memoryText = ((getTotalMemory() - getAvailableMemory(getApplicationContext())) / 1024L + "MB/" + (int) getTotalMemory() / 1024 + "MB");
		this.memoryLabel.setText(this.memoryText);
		// The runner is queued on the memory bar's message loop, so it runs after onResume
		// returns.
		this.memoryBar.post(new BatteryPulseRunner(this));
	}

	@Override
	protected void onPause() {
		super.onPause();
		com.b.a.b_2.a(this);
	}

	@Override
	protected void onDestroy() {
		// The receiver is unregistered only if onCreate got as far as creating it.
		if (batteryReceiver != null) {
			unregisterReceiver(batteryReceiver);
		}
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The action-bar home button closes this screen; the item is still passed on to the
		// superclass.
		if (item.getItemId() == android.R.id.home) {
			this.finish();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.row_hibernate) {
			startActivity(new Intent(getApplicationContext(), HibernateActivity.class));
		}else if (v.getId() == R.id.row_switcher) {
			startActivity(new Intent(getApplicationContext(), SwitcherActivity.class));
		}else if (v.getId() == R.id.row_cpu) {
			startActivity(new Intent(getApplicationContext(), CPUMonitorActivity.class));
		}else if (v.getId() == R.id.row_app_manager) {
			startActivity(new Intent(getApplicationContext(), AppManagerActivity.class));
		}else if (v.getId() == R.id.battery_saver_bar) {
			PackageUtils.openBatterySettings(getApplicationContext());
		}
	}

	/**
	 * Called with the first battery level: later levels move the bar without the count-up, and the
	 * memory figures fade in beside the memory bar.
	 */
	void startMemoryAnimation() {
		this.memoryAnimationPending = false;
		this.memoryLabel.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
	}

	/**
	 * Each step of the battery count-up colours the bar for the level reached: danger up to 5,
	 * warning up to 20, ok above.
	 */
	void onProgressStep() {
		int color = this.progressStep <= 5 ? R.color.toolbox_front_battery_bar_level_danger
				: this.progressStep <= 20 ? R.color.toolbox_front_battery_bar_level_warning
				: R.color.toolbox_front_battery_bar_level_ok;
		this.batteryBar.arcPaint.setColor(getResources().getColor(color));
	}

	public static void launch(Context context) {
		Intent intent = new Intent(context, BatterySaverActivity.class);
		// NEW_TASK lets this start from a context that is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	// Available memory in kB.
	private static long getAvailableMemory(Context paramContext)
	{
		// "activity" is the value of Context.ACTIVITY_SERVICE.
		ActivityManager am = (ActivityManager)paramContext.getSystemService("activity");
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		// availMem is reported in bytes, so dividing by 1024 gives kB.
		return mi.availMem / 1024L;
	}

	// Total memory in kB, parsed from the first line of /proc/meminfo.
	private static long getTotalMemory()
	{
		String str = null;
		BufferedReader localBufferedReader = null;
		try
		{
			localBufferedReader = new BufferedReader(new FileReader("/proc/meminfo"), 8);
			String str2 = localBufferedReader.readLine();
			if (str2 != null) {
				str = str2;
			}
		} catch (FileNotFoundException fnfe) {
			fnfe.printStackTrace();
		}catch (IOException ioe){
			ioe.printStackTrace();
		}finally {
			if (localBufferedReader != null) {
				try {
					localBufferedReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Takes the text between the colon and the 'k' of "kB" and trims it. Example: "MemTotal:
		// 2097152 kB" gives 2097152.
		return Integer.parseInt(str.substring(str.indexOf(':') + 1, str.indexOf('k')).trim());
	}
}
