/*
 * Drawer layout and sorting settings screen. While the activity exists, LauncherSetting is flagged
 * as showing drawer sorting: the flag is set true in onCreate and false in onDestroy. The
 * orientation and transition summaries are filled from stored values, and the stored sort mode
 * decides whether the quick A-Z bar checkbox is enabled. A screen-off receiver is registered in
 * onCreate and removed in onDestroy.
 */
package com.rallalia.launcher.marshmallow.launcher.setting.pref;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;

import com.tracking.session.ActivityTracker;
import com.rallalia.launcher.marshmallow.launcher.LauncherSetting;
import com.rallalia.launcher.marshmallow.R;
import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;
import com.rallalia.launcher.marshmallow.launcher.setting.sub.IconListPreference;
import com.rallalia.launcher.marshmallow.launcher.util.ViewModeLabels;

public class DrawerSortingPrefActivity extends PreferenceActivity
{
	private IconListPreference sortPref;
	boolean receiverRegistered = false;
	/**
	 * This holds -1 until onCreate reads the stored mode, and 0 is the only value that enables the
	 * quick A-Z bar.
	 */
	int sortMode = -1;
	CheckBoxPreference quickAZBarPref;

	/**
	 * The receiver is built with this activity at construction, registered in onCreate, and
	 * unregistered and dropped in onDestroy.
	 */
	private BroadcastReceiver screenOffReceiver = new ScreenOffReceiver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.drawer_sorting_settings);
		LauncherSetting.setDrawerSortingActive(true);

		// This is used later without a null check, so the XML must define this key.
		quickAZBarPref = (CheckBoxPreference) findPreference("pref_drawer_enable_quick_A_Z_bar");

		IconListPreference slideOrientation = (IconListPreference) findPreference("pref_drawer_slide_orientation");
		if (slideOrientation != null)
		{
			// The summary text comes from the stored layout mode through ViewModeLabels.
			slideOrientation.setSummary(ViewModeLabels.getModeLabel(this, SettingsPrefs.getDrawerLayoutMode(this)));
			slideOrientation.setOnPreferenceChangeListener(new DrawerSortingSummaryListener(this));
		}

		IconListPreference transitionAnimation = (IconListPreference) findPreference("pref_drawer_style");
		if (transitionAnimation != null)
		{
			transitionAnimation.setSummary(ViewModeLabels.getTransitionLabel(this, SettingsPrefs.getDrawerStyle(this)));
			transitionAnimation.setOnPreferenceChangeListener(new DrawerSortingModeListener(this));
		}

		sortPref = (IconListPreference) findPreference("pref_apps_sort_new_second");
		if (sortPref != null)
		{
			sortPref.setOnPreferenceChangeListener(new DrawerSortingCountListener(this));
		}

		receiverRegistered = true;
		registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));

		sortMode = SettingsPrefs.getSortMode(this);

		// The quick A-Z bar is only available for sort mode 0
		quickAZBarPref.setEnabled(sortMode == 0);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		ActivityTracker.onActivityResumed(this);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		ActivityTracker.onActivityPaused(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Result 301 with RESULT_OK forces mode 3. Since 3 == 0 is false, the A-Z bar is disabled
		// and the list shows "3" as selected. Any other result leaves everything as it was.
		if (requestCode == 301)
		{
			if (resultCode == Activity.RESULT_OK)
			{
				sortMode = 3;
				quickAZBarPref.setEnabled(sortMode == 0);
				sortPref.setSelectedValue(String.valueOf(sortMode));
			}
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (screenOffReceiver != null)
		{
			// The call is wrapped because unregisterReceiver throws IllegalArgumentException for a
			// receiver that is not registered. Nulling the field stops a second attempt.
			try
			{
				unregisterReceiver(screenOffReceiver);
			}
			catch (Exception e)
			{
			}

			screenOffReceiver = null;
		}
		receiverRegistered = false;

		sortPref = null;
		quickAZBarPref = null;

		LauncherSetting.setDrawerSortingActive(false);
	}
}
