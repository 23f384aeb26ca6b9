/*
 * Preference click handler that reports the click and then opens a feedback email through
 * PackageUtils.sendEmail. The subject is formatted from feedback_subject with the version name,
 * and the body holds SystemInfo's text.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.preference.Preference;

import com.rallalia.launcher.marshmallow.launcher.util.PackageUtils;
import com.rallalia.launcher.marshmallow.launcher.util.SystemInfo;

final class SendFeedbackClickListener
  implements Preference.OnPreferenceClickListener
{
  final LauncherSetting launcher;

  SendFeedbackClickListener(LauncherSetting paramLauncherSetting)
  {
    launcher = paramLauncherSetting;
  }

  public final boolean onPreferenceClick(Preference paramPreference)
  {
    LauncherSetting.onAnyPreferenceClick();
    PackageUtils.sendEmail(launcher, "support@devteam.example", launcher.getString(R.string.feedback_subject, PackageUtils.getVersionName(launcher)), SystemInfo.getSystemInfo(launcher));
    return false;
  }
}
