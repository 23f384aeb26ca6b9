/*
 * Security and privacy settings screen. It inflates its preferences, attaches click listeners to
 * the pattern, app-chooser, hidden-apps and kid-zone entries, and checks once for the premium key.
 * Without the key, the lock-hidden-app, app-lock and private-folder checkboxes get the premium
 * layout and setup, and clicks on them are reported through onPreferenceTreeClick. App lists
 * picked in launched screens come back through onActivityResult and are saved in SettingsPrefs.
 * Each listener is given this activity, and the checkbox fields are cleared in onDestroy.
 */
package com.rallalia.launcher.marshmallow.launcher.setting.pref;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.view.MenuItem;

import com.rallalia.launcher.marshmallow.R;
import com.tracking.session.ActivityTracker;
import com.rallalia.launcher.marshmallow.kidzone.KidZoneService;
import com.rallalia.launcher.marshmallow.launcher.LauncherSetting;
import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;
import com.rallalia.launcher.marshmallow.launcher.util.PackageUtils;

public class CommonSecurityAndPrivacyPrefActivity extends PreferenceActivity
{
	/**
	 * These are the three premium-gated checkboxes. Each may be null when its key is absent from
	 * the XML, and onPreferenceTreeClick matches them by reference.
	 */
	private CheckBoxPreference lockHiddenAppPref;
	private CheckBoxPreference enableAppLockPref;
	private CheckBoxPreference enablePrivateFolderPref;
	/**
	 * This is read only in onCreate, so a key installed while the screen is open takes effect only
	 * when the activity is created again.
	 */
	private boolean premiumUnlocked = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// This must come before every findPreference call below, since they all return null until
		// the XML is added.
		addPreferencesFromResource(R.xml.common_security_privacy);

		lockHiddenAppPref = (CheckBoxPreference) findPreference("pref_common_lock_hidden_app");
		enableAppLockPref = (CheckBoxPreference) findPreference("pref_common_enable_app_lock");
		enablePrivateFolderPref = (CheckBoxPreference) findPreference("pref_common_enable_private_folder");

		Preference changePattern = findPreference("pref_common_change_unlock_pattern");
		if (changePattern != null)
		{
			changePattern.setOnPreferenceClickListener(new LockPatternClickListener(this));
		}

		Preference selectApp = findPreference("pref_common_select_application");
		if (selectApp != null)
		{
			selectApp.setOnPreferenceClickListener(new AppChooserClickListener(this));
		}

		Preference setHiddenApps = findPreference("pref_common_set_hidden_apps_for_guest_mode");
		if (setHiddenApps != null)
		{
			setHiddenApps.setOnPreferenceClickListener(new HiddenAppsClickListener(this));
		}

		CheckBoxPreference enableKidzone = (CheckBoxPreference) findPreference("pref_common_enable_kidzone");
		if (enableKidzone != null)
		{
			enableKidzone.setOnPreferenceClickListener(new NoOpClickListener(this));
		}

		premiumUnlocked = PackageUtils.hasPremiumKey(this, "com.rallalia.launcher.marshmallow.prime", "com.rallalia.launcher.marshmallow.PREMIUN_KEY");

		// Layouts are swapped before the list is first drawn, and each checkbox is skipped when it
		// is missing.
		if (!premiumUnlocked)
		{
			if (lockHiddenAppPref != null)
			{
				lockHiddenAppPref.setLayoutResource(R.layout.preference_premium);
				LauncherSetting.setupPremiumPreference(this, lockHiddenAppPref);
			}
			if (enableAppLockPref != null)
			{
				enableAppLockPref.setLayoutResource(R.layout.preference_premium);
				LauncherSetting.setupPremiumPreference(this, enableAppLockPref);
			}
			if (enablePrivateFolderPref != null)
			{
				enablePrivateFolderPref.setLayoutResource(R.layout.preference_premium);
				LauncherSetting.setupPremiumPreference(this, enablePrivateFolderPref);
			}
		}

		// The up arrow enabled here is handled in onOptionsItemSelected.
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
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();
		if (id == android.R.id.home)
		{
			// Up just closes this screen, returning to whatever activity lies beneath rather than
			// to a declared parent.
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	@Deprecated
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference)
	{
		// A click on any of these three is reported whatever premiumUnlocked holds. Super still
		// runs, so the checkbox toggles as usual.
		if (preference == lockHiddenAppPref || preference == enableAppLockPref || preference == enablePrivateFolderPref)
		{
			preference.getKey();
			LauncherSetting.premiumPreferenceClicked();
		}

		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// This is the hidden-apps result. resultCode is not checked, so any non-null data is
		// stored, and a failure while storing is only printed.
		if (requestCode == 68)
		{
			if (data != null)
			{
				String result = data.getStringExtra("intent_key_apps");
				try
				{
					SettingsPrefs.setHiddenAppsString(this, result);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		else if (requestCode == 71)
		{
			// This is the kid-zone result, and only RESULT_OK stores the returned app list.
			if (resultCode == Activity.RESULT_OK)
			{
				String result = data.getStringExtra("intent_key_apps");
				SettingsPrefs.setKidzoneAppsString(this, result);
				// a running kid zone allows them at once, as after its own settings
				KidZoneService.reloadAllowedIfRunning(this);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		lockHiddenAppPref = null;
		enableAppLockPref = null;
		enablePrivateFolderPref = null;
	}

	/**
	 * No FLAG_ACTIVITY_NEW_TASK is added, so the caller should pass an activity context.
	 */
	public static void launch(Context context)
	{
		context.startActivity(new Intent(context, CommonSecurityAndPrivacyPrefActivity.class));
	}
}
