/*
 * Reacts to the charging-lock switch. Turning it on stores the enabled flag and registers the lock
 * screen manager's screen receiver. Turning it off stores the disabled flag, unregisters that
 * receiver and logs a disable event tagged "setting".
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.preference.Preference;

import com.rallalia.launcher.marshmallow.adtracking.EventLogger;
import com.galtanix.lock.LockScreenManager;
import com.galtanix.model.ChargingPrefs;

final class ChargingToggleListener
  implements Preference.OnPreferenceChangeListener
{
  final LauncherSetting launcher;

  ChargingToggleListener(LauncherSetting paramLauncherSetting)
  {
    launcher = paramLauncherSetting;
  }

  public final boolean onPreferenceChange(Preference paramPreference, Object paramObject)
  {
    if ((Boolean)paramObject)
    {
      ChargingPrefs.setLockEnabled(launcher, true);
      LockScreenManager.getInstance(launcher.getApplicationContext()).registerScreenReceiver();
    }
    else
    {
      ChargingPrefs.setLockEnabled(launcher, false);
      LockScreenManager.getInstance(launcher.getApplicationContext()).unregisterScreenReceiver();
      EventLogger.logEventWithType(launcher.getApplicationContext(), "ad_charging_disable_para", "setting");
    }
    // Returning true lets the preference keep the new value in either branch.
    return true;
  }
}
