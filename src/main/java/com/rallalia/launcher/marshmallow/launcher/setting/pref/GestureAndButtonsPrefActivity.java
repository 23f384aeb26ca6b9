/*
 * Gesture and button settings screen. onCreate attaches a click listener to each gesture entry and
 * to the two screen-off checkboxes, then uses the premium key to decide which entries get the
 * premium layout. Summaries of the chosen actions are rebuilt in onCreate and on every resume.
 * Device-admin activation goes through setAdminActive, which starts the system's add-admin screen
 * for a result; onActivityResult ticks the home-button or double-tap screen-off box when request
 * 3101 or 3102 returns RESULT_OK. Deactivation removes the admin, blocks new requests, and posts a
 * runnable 1000 ms later.
 */
package com.rallalia.launcher.marshmallow.launcher.setting.pref;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

import com.rallalia.launcher.marshmallow.R;
import com.tracking.session.ActivityTracker;
import com.rallalia.launcher.marshmallow.launcher.DeviceAdminHomeButtonReceiver;
import com.rallalia.launcher.marshmallow.launcher.LauncherSetting;
import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;
import com.rallalia.launcher.marshmallow.launcher.util.PackageUtils;

public class GestureAndButtonsPrefActivity extends PreferenceActivity
{
	/**
	 * These are the gesture entries. Each may be null when its key is missing, although the
	 * premium block in onCreate uses seven of them without checks.
	 */
	private Preference swipeDownPref;
	private Preference swipeUpPref;
	private Preference pinchInPref;
	private Preference pinchOutPref;
	private Preference desktopDoubleTapPref;
	private Preference longPressMenuPref;
	private Preference twoFingersUpPref;
	private Preference twoFingersDownPref;
	private Preference rotateCcwPref;
	private Preference rotateCwPref;

	/**
	 * These screen-off checkboxes are ticked from onActivityResult once a matching request returns
	 * RESULT_OK.
	 */
	CheckBoxPreference homeButtonScreenOffPref;
	CheckBoxPreference doubleTapScreenOffPref;
	private boolean premiumUnlocked = false;

	/**
	 * This is the admin receiver's component. It is set when activation is requested and cleared
	 * after removal.
	 */
	private ComponentName adminComponent;
	/**
	 * This gates admin requests. It is true at start and false from a deactivation until something
	 * calls enableAdminRequest.
	 */
	boolean adminRequestAllowed = true;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// This must precede the findPreference calls, which return null until the XML is added.
		addPreferencesFromResource(R.xml.gesture_settings);
		homeButtonScreenOffPref = (CheckBoxPreference) findPreference("pref_guesture_home_button_to_turn_off_screen");
		if (homeButtonScreenOffPref != null)
		{
			homeButtonScreenOffPref.setOnPreferenceClickListener(new GestureToggleClickListener(this));
		}
		doubleTapScreenOffPref = (CheckBoxPreference) findPreference("pref_guesture_desktop_double_tap_to_turn_off_screen");
		if (doubleTapScreenOffPref != null)
		{
			doubleTapScreenOffPref.setOnPreferenceClickListener(new GestureOtherToggleClickListener(this));
		}
		swipeDownPref = findPreference("pref_guesture_swipe_down");
		if (swipeDownPref != null)
		{
			swipeDownPref.setOnPreferenceClickListener(new GestureButtonClickListener(this));
		}
		swipeUpPref = findPreference("pref_guesture_swipe_up");
		if (swipeUpPref != null)
		{
			swipeUpPref.setOnPreferenceClickListener(new GestureSwitchClickListener(this));
		}
		pinchInPref = findPreference("pref_guesture_pinch_in");
		if (pinchInPref != null)
		{
			pinchInPref.setOnPreferenceClickListener(new GestureOptionClickListener(this));
		}
		pinchOutPref = findPreference("pref_guesture_pinch_out");
		if (pinchOutPref != null)
		{
			pinchOutPref.setOnPreferenceClickListener(new GestureEntryClickListener(this));
		}
		desktopDoubleTapPref = findPreference("pref_guesture_desktop_double_tap");
		if (desktopDoubleTapPref != null)
		{
			desktopDoubleTapPref.setOnPreferenceClickListener(new GestureActionClickListener(this));
		}
		twoFingersUpPref = findPreference("pref_guesture_two_fingers_up");
		if (twoFingersUpPref != null)
		{
			twoFingersUpPref.setOnPreferenceClickListener(new GestureMenuClickListener(this));
		}
		twoFingersDownPref = findPreference("pref_guesture_two_fingers_down");
		if (twoFingersDownPref != null)
		{
			twoFingersDownPref.setOnPreferenceClickListener(new GestureItemClickListener(this));
		}
		rotateCcwPref = findPreference("pref_guesture_two_fingers_rotate_ccw");
		if (rotateCcwPref != null)
		{
			rotateCcwPref.setOnPreferenceClickListener(new GestureLauncherClickListener(this));
		}
		rotateCwPref = findPreference("pref_guesture_two_fingers_rotate_cw");
		if (rotateCwPref != null)
		{
			rotateCwPref.setOnPreferenceClickListener(new GestureDefaultClickListener(this));
		}
		longPressMenuPref = findPreference("pref_guesture_long_press_menu_button");
		if (longPressMenuPref != null)
		{
			longPressMenuPref.setOnPreferenceClickListener(new GestureSettingsClickListener(this));
		}

		// Read again on each resume. Both onPreferenceTreeClick and refreshSummaries rely on this
		// cached value.
		premiumUnlocked = PackageUtils.hasPremiumKey(this, "com.rallalia.launcher.marshmallow.prime", "com.rallalia.launcher.marshmallow.PREMIUN_KEY");

		// Without the key, the seven premium gesture entries and the double-tap screen-off box
		// always get the premium layout. The home-button box is locked only if it was not unlocked
		// before and cannot be unlocked now. These layouts are not revisited in onResume, so a key
		// gained later changes summaries and click handling but not the layouts until the activity
		// is recreated.
		if (!premiumUnlocked)
		{
			if (!SettingsPrefs.isHomeButtonScreenOffUnlocked(this))
			{
				// When the unlock condition holds, the unlock is recorded and the checkbox keeps
				// its normal layout for this run.
				if (SettingsPrefs.canUnlockHomeButtonScreenOff(this) == true)
				{
					SettingsPrefs.unlockHomeButtonScreenOff(this);
				}
				else
				{
					homeButtonScreenOffPref.setLayoutResource(R.layout.preference_premium);
					LauncherSetting.setupPremiumPreference(this, homeButtonScreenOffPref);
				}
			}

			doubleTapScreenOffPref.setLayoutResource(R.layout.preference_premium);
			LauncherSetting.setupPremiumPreference(this, doubleTapScreenOffPref);
			pinchInPref.setLayoutResource(R.layout.preference_premium);
			LauncherSetting.setupPremiumPreference(this, pinchInPref);
			pinchOutPref.setLayoutResource(R.layout.preference_premium);
			LauncherSetting.setupPremiumPreference(this, pinchOutPref);
			desktopDoubleTapPref.setLayoutResource(R.layout.preference_premium);
			LauncherSetting.setupPremiumPreference(this, desktopDoubleTapPref);
			twoFingersUpPref.setLayoutResource(R.layout.preference_premium);
			LauncherSetting.setupPremiumPreference(this, twoFingersUpPref);
			twoFingersDownPref.setLayoutResource(R.layout.preference_premium);
			LauncherSetting.setupPremiumPreference(this, twoFingersDownPref);
			rotateCcwPref.setLayoutResource(R.layout.preference_premium);
			LauncherSetting.setupPremiumPreference(this, rotateCcwPref);
			rotateCwPref.setLayoutResource(R.layout.preference_premium);
			LauncherSetting.setupPremiumPreference(this, rotateCwPref);
		}

		refreshSummaries();

	}

	@Override
	protected void onPause()
	{
		super.onPause();
		ActivityTracker.onActivityPaused(this);
	}

	@Override
	@Deprecated
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference)
	{
		// Every click is reported first. The premium report then fires only while premiumUnlocked
		// is true and the preference is one of the nine gated ones, and super always runs.
		LauncherSetting.onAnyPreferenceClick();
		if (premiumUnlocked)
		{
			if (preference == homeButtonScreenOffPref || preference == doubleTapScreenOffPref || preference == pinchInPref || preference == pinchOutPref
					|| preference == desktopDoubleTapPref || preference == twoFingersUpPref || preference == twoFingersDownPref
					|| preference == rotateCcwPref || preference == rotateCwPref)
			{
				preference.getKey();
				LauncherSetting.premiumPreferenceClicked();
			}
		}

		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// the premium prompt's store page can have brought the key meanwhile
		premiumUnlocked = PackageUtils.hasPremiumKey(this, "com.rallalia.launcher.marshmallow.prime", "com.rallalia.launcher.marshmallow.PREMIUN_KEY");
		refreshSummaries();
		ActivityTracker.onActivityResumed(this);
	}

	private void refreshSummaries()
	{
		// All gestures share one array of action labels. It is passed to each updateGestureSummary
		// call together with the stored action and a per-gesture key name.
		String[] summaryStrings = getResources().getStringArray(R.array.gesture_action_entries);
		if (swipeDownPref != null)
			LauncherSetting.updateGestureSummary(this, SettingsPrefs.getSwipeDownAction(this), "pref_guesture_swipe_down_string", swipeDownPref, summaryStrings);
		if (swipeUpPref != null)
			LauncherSetting.updateGestureSummary(this, SettingsPrefs.getSwipeUpAction(this), "pref_guesture_swipe_up_string", swipeUpPref, summaryStrings);
		// Without the key, the pinch and double-tap summaries are not touched, so they keep
		// whatever summary they already carry. The swipe and long-press summaries are always
		// rebuilt.
		if (premiumUnlocked)
		{
			if (pinchInPref != null)
				LauncherSetting.updateGestureSummary(this, SettingsPrefs.getPinchInAction(this), "pref_guesture_pinch_in_string", pinchInPref, summaryStrings);
			if (pinchOutPref != null)
				LauncherSetting.updateGestureSummary(this, SettingsPrefs.getPinchOutAction(this), "pref_guesture_pinch_out_string", pinchOutPref, summaryStrings);
			if (desktopDoubleTapPref != null)
				LauncherSetting.updateGestureSummary(this, SettingsPrefs.getDesktopDoubleTapAction(this), "pref_guesture_desktop_double_tap_string", desktopDoubleTapPref,
						summaryStrings);
		}
		if (longPressMenuPref != null)
			LauncherSetting.updateGestureSummary(this, SettingsPrefs.getLongPressMenuButtonAction(this), "pref_guesture_long_press_menu_button_string", longPressMenuPref,
					summaryStrings);
		// The same gate applies to the two-finger and rotate entries.
		if (premiumUnlocked)
		{
			if (twoFingersUpPref != null)
				LauncherSetting.updateGestureSummary(this, SettingsPrefs.getTwoFingersUpAction(this), "pref_guesture_two_fingers_up_string", twoFingersUpPref, summaryStrings);
			if (twoFingersDownPref != null)
				LauncherSetting.updateGestureSummary(this, SettingsPrefs.getTwoFingersDownAction(this), "pref_guesture_two_fingers_down_string", twoFingersDownPref,
						summaryStrings);
			if (rotateCcwPref != null)
				LauncherSetting.updateGestureSummary(this, SettingsPrefs.getTwoFingersRotateCcwAction(this), "pref_guesture_two_fingers_rotate_ccw_string", rotateCcwPref,
						summaryStrings);
			if (rotateCwPref != null)
				LauncherSetting.updateGestureSummary(this, SettingsPrefs.getTwoFingersRotateCwAction(this), "pref_guesture_two_fingers_rotate_cw_string", rotateCwPref,
						summaryStrings);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Code 3101 ticks the home-button box and 3102 the double-tap box. Any other result code
		// leaves the box as it is, and unknown request codes do nothing.
		switch (requestCode)
		{
			case 3101:
				if (resultCode == Activity.RESULT_OK)
				{
					// setChecked also stores the new value when the preference is persistent.
					homeButtonScreenOffPref.setChecked(true);
				}
				break;
			case 3102:
				if (resultCode == Activity.RESULT_OK)
				{
					doubleTapScreenOffPref.setChecked(true);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * This reopens admin requests. It is static and package-private, so it takes the activity
	 * explicitly.
	 */
	static void enableAdminRequest(GestureAndButtonsPrefActivity activity)
	{
		activity.adminRequestAllowed = true;
	}

	static void showDeviceAdminDialog(GestureAndButtonsPrefActivity activity, int requestCode)
	{
		// The request code is handed to GestureDialogCallback, and only 3101 and 3102 are acted on
		// in onActivityResult.
		new com.afollestad.materialdialogs.j(activity).a(R.string.dialog_tip_title).b(R.string.device_admin_message).d(null).c(R.string.dialog_ok)
				.a(new GestureDialogCallback(activity, requestCode)).f();
	}

	/**
	 * This is synchronized on the activity like setAdminActive. The nested call re-enters the same
	 * monitor, which Java allows.
	 */
	final synchronized void deactivateAdmin(Context context)
	{
		setAdminActive(context, false, -1);
	}

	/**
	 * This routes through setAdminActive, so the request is dropped while adminRequestAllowed is
	 * false.
	 */
	static void requestDeviceAdmin(GestureAndButtonsPrefActivity activity, Context context, int requestCode)
	{
		activity.setAdminActive(context, true, requestCode);
	}

	/**
	 * Both branches swallow every exception, so a failed request or removal leaves no trace and
	 * callers learn nothing either way.
	 */
	final synchronized void setAdminActive(Context context, boolean active, int requestCode)
	{
		if (active)
		{
			try
			{
				// A request made while this is false is silently ignored.
				if (adminRequestAllowed == true)
				{

					// The context must be an Activity to start the request for a result. Otherwise
					// the cast throws and the catch swallows it.
					adminComponent = new ComponentName(context.getApplicationContext(), DeviceAdminHomeButtonReceiver.class);
					Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
					// The component is kept for the activation request; deactivation removes the
					// same admin.
					intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, adminComponent);
					((Activity)context).startActivityForResult(intent, requestCode);
				}
			}
			catch (Exception ex)
			{
			}
		}
		else
		{
			try
			{
				// This is cleared before removal, so a request arriving during removal is refused.
				adminRequestAllowed = false;
				// Removed whether or not this instance activated it, so unticking after a restart
				// still gives up device admin.
				DevicePolicyManager dpm = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
				dpm.removeActiveAdmin(new ComponentName(context.getApplicationContext(), DeviceAdminHomeButtonReceiver.class));
				adminComponent = null;
				// Allow a new admin request again after a short delay
				Handler handler = new Handler();
				// new Handler() needs a Looper on the calling thread. Without one it throws, the
				// catch swallows it, and requests stay blocked until enableAdminRequest.
				// Runs 1000 ms later on the handler's thread, even if the activity was destroyed in
				// the meantime.
				handler.postDelayed(new GestureResetRunnable(this), (1000));
			}
			catch (Exception ex)
			{
			}
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		swipeDownPref = null;
		swipeUpPref = null;
		pinchInPref = null;
		pinchOutPref = null;
		desktopDoubleTapPref = null;
		longPressMenuPref = null;
		twoFingersUpPref = null;
		twoFingersDownPref = null;
		rotateCcwPref = null;
		rotateCwPref = null;
		homeButtonScreenOffPref = null;
		doubleTapScreenOffPref = null;
	}

	/**
	 * No new-task flag is added, so the context should be an activity.
	 */
	public static void launch(Context context)
	{
		context.startActivity(new Intent(context, GestureAndButtonsPrefActivity.class));
	}
}
