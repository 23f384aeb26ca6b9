/*
 * Desktop-management settings screen. It inflates its preferences, hands the lock-desktop checkbox
 * and the how-to-add-desktop entry to click listeners, and reports resume and pause to
 * ActivityTracker. Static helpers let other code open the screen or show the how-to-add-desktop
 * title and message.
 */
package com.rallalia.launcher.marshmallow.launcher.setting.pref;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.rallalia.launcher.marshmallow.R;
import com.tracking.session.ActivityTracker;

public class DesktopScreenManagementPrefActivity extends PreferenceActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.desktop_screen_management);

		CheckBoxPreference lockPref = (CheckBoxPreference) findPreference("pref_desktop_lock_desktop");
		if (lockPref != null)
		{
			// The listener receives the checkbox as well as the activity. A missing key simply
			// leaves the entry without a listener.
			lockPref.setOnPreferenceClickListener(new DesktopScreenCheckClickListener(this, lockPref));
		}

		Preference howToAddDesktop = findPreference("pref_destop_how_to_add_desktop");
		if (howToAddDesktop != null)
		{
			howToAddDesktop.setOnPreferenceClickListener(new DesktopScreenResetClickListener(this));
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

	static void showInfoDialog(Activity activity)
	{
		// Only string resource ids are passed for the title and message. The method is
		// package-private, so only code in this package can call it.
		new com.afollestad.materialdialogs.j(activity).a(R.string.how_to_add_desktop_title).b(R.string.how_to_add_desktop_message).f();
	}

	public static void noOp() { }

	public static void launch(Context context)
	{
		context.startActivity(new Intent(context, DesktopScreenManagementPrefActivity.class));
	}
}
