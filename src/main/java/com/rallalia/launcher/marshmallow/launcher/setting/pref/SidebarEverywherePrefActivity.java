/*
 * Sidebar settings screen. It inflates its preferences, checks the premium key once, and attaches
 * listeners for the drag-handle sub-screen, transparency, the enable switch, handle adjustment and
 * opacity. Without the key, the background-color picker gets the premium layout, and clicks on it
 * are reported in onPreferenceTreeClick. A DragHandleView held in sidebarController is hidden in
 * onStop, and while it is shown its percent bounds are reapplied on configuration changes.
 */
package com.rallalia.launcher.marshmallow.launcher.setting.pref;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;
import android.view.MenuItem;

import com.android.colorpicker.ColorPickerPreference;
import com.rallalia.launcher.marshmallow.R;
import com.tracking.session.ActivityTracker;
import com.rallalia.launcher.marshmallow.launcher.LauncherSetting;
import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;
import com.rallalia.launcher.marshmallow.launcher.util.PackageUtils;
import com.rallalia.launcher.marshmallow.sidebar.ui.DragHandleView;
import com.rallalia.launcher.marshmallow.sidebar.ui.SeekBarPreference;

public class SidebarEverywherePrefActivity extends PreferenceActivity
{
	private ColorPickerPreference backgroundColorPref;
	private Preference adjustHandlePref;
	/**
	 * This field is only read and cleared in this class, and every use checks it for null.
	 */
	DragHandleView sidebarController;
	SeekBarPreference handleOpacityPref;
	SwitchPreference dragHandleEnablePref;
	CheckBoxPreference transparentHandlePref;
	/**
	 * This is read once in onCreate and not refreshed on resume.
	 */
	private boolean premiumUnlocked = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.sidebar_everywhere);
		// It is checked before the lookups, and only the background-color layout depends on it.
		premiumUnlocked = PackageUtils.hasPremiumKey(this, "com.rallalia.launcher.marshmallow.prime", "com.rallalia.launcher.marshmallow.PREMIUN_KEY");
		backgroundColorPref = (ColorPickerPreference) findPreference("pref_side_bar_background_color");

		PreferenceScreen dragHandleSetting = (PreferenceScreen) findPreference("sidebar_drag_handle_setting");
		if (dragHandleSetting != null)
		{
			// The listener also receives the sub-screen itself.
			dragHandleSetting.setOnPreferenceClickListener(new SidebarScreenClickListener(this, dragHandleSetting));
		}
		transparentHandlePref = (CheckBoxPreference) findPreference("pref_drag_handle_transparent");
		if (transparentHandlePref != null)
		{
			transparentHandlePref.setOnPreferenceClickListener(new SidebarOpacityClickListener(this));
		}
		dragHandleEnablePref = (SwitchPreference) findPreference("drag_handle_enable");
		if (dragHandleEnablePref != null)
		{
			dragHandleEnablePref.setOnPreferenceChangeListener(new SidebarEverywhereToggleListener(this));
		}
		adjustHandlePref = findPreference("adjust_handle");
		if (adjustHandlePref != null)
		{
			adjustHandlePref.setOnPreferenceClickListener(new SidebarEverywhereDialogClickListener(this));
		}
		handleOpacityPref = (SeekBarPreference) findPreference("drag_handle_opacity");
		if (handleOpacityPref != null)
		{
			// The seek bar starts from the opacity stored in SettingsPrefs.
			handleOpacityPref.setProgress(SettingsPrefs.getDragHandleOpacity(this));
			handleOpacityPref.setOnPreferenceChangeListener(new SidebarEverywhereOpacityListener(this));
		}

		if (!premiumUnlocked)
		{
			// This is dereferenced without a null check, so the XML must define the
			// background-color key.
			backgroundColorPref.setLayoutResource(R.layout.preference_premium);
			LauncherSetting.setupPremiumPreference(this, backgroundColorPref);
		}

		ActionBar actionBar = getActionBar();
		if (actionBar != null)
		{
			actionBar.setHomeButtonEnabled(true);
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowHomeEnabled(true);
		}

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
	protected void onStop()
	{
		super.onStop();
		// Home or another screen in front: the handle editor, a window over every app, goes
		// unsaved, as at Back
		if (sidebarController != null)
		{
			sidebarController.hide();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();
		if (id == android.R.id.home)
		{
			// Up closes the screen instead of navigating to a declared parent.
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference)
	{
		LauncherSetting.onAnyPreferenceClick();
		// A click on the picker is reported with or without the key, and super still runs.
		if (preference == backgroundColorPref)
		{
			preference.getKey();
			LauncherSetting.premiumPreferenceClicked();
		}

		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}

	/** The handle sub-screen Android shows again on the rebuilt screen gets its title bar as a click gives it. */
	@Override
	protected void onRestoreInstanceState(Bundle state)
	{
		super.onRestoreInstanceState(state);
		// The cast assumes the key names a PreferenceScreen, and a null lookup result is passed to
		// openScreen as it is.
		LauncherSetting.openScreen((PreferenceScreen) findPreference("sidebar_drag_handle_setting"));
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		// Android calls this only for configuration changes the activity declares it handles
		// itself, and recreates the activity for the others.
		super.onConfigurationChanged(newConfig);
		if (sidebarController != null)
		{
			// A hidden handle is left alone, and only a visible one gets applyPercentBounds.
			if (sidebarController.isShown())
			{
				sidebarController.applyPercentBounds();
			}
		}
	}

	@Override
	protected void onDestroy()
	{
		// Only references are dropped here, and hiding the handle is left to onStop, which runs
		// earlier.
		super.onDestroy();
		backgroundColorPref = null;
		adjustHandlePref = null;
		sidebarController = null;
		handleOpacityPref = null;
		dragHandleEnablePref = null;
		transparentHandlePref = null;
	}

	public static void launch(Context context)
	{
		// No new-task flag is added, so pass an activity context.
		context.startActivity(new Intent(context, SidebarEverywherePrefActivity.class));
	}
}
