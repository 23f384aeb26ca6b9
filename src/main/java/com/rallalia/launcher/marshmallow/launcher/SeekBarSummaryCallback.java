/*
 * Dialog callback that saves a seek bar's position as a fraction and shows it as a percentage in
 * the preference summary.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.app.Activity;
import android.widget.SeekBar;

import com.afollestad.materialdialogs.f;
import com.afollestad.materialdialogs.k;
import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;

final class SeekBarSummaryCallback extends k
{
  final LauncherSetting launcher; private final Activity activity;
  private final SeekBar seekBar;

  SeekBarSummaryCallback(LauncherSetting paramLauncherSetting, Activity paramActivity, SeekBar paramSeekBar)
  {
    launcher = paramLauncherSetting;
    activity = paramActivity;
    seekBar = paramSeekBar;
  }

  public final void a(f paramf)
  {
    super.a(paramf);
    // The progress is divided by 100.0, so a progress of 75 is stored as 0.75 while the summary
    // reads "75%".
    SettingsPrefs.setPercent(activity, (float)(this.seekBar.getProgress() / 100.0D));
    launcher.percentPreference.setSummary(this.seekBar.getProgress() + "%");
  }
}
