/*
 * Closes the notice screen and uses up one of the notice's remaining showings, stored under
 * notice_show_times.
 */
package com.rallalia.launcher.marshmallow.launcher.update;

import android.content.SharedPreferences;
import android.view.View;

final class DismissNoticeListener implements View.OnClickListener {
  final CheckUpdateActivity activity;

  private final SharedPreferences preferences;

  DismissNoticeListener(CheckUpdateActivity activity, SharedPreferences preferences) {
    this.activity = activity;
    this.preferences = preferences;
  }

  @Override
  public final void onClick(View v) {
    final int showTimes = preferences.getInt("notice_show_times", 0);
    // Zero stays zero. The -1 that NoticeHandler treats as endless repeats is never decremented,
    // so those notices keep their count.
    if (showTimes > 0) {
      preferences.edit().putInt("notice_show_times", showTimes - 1)
              .commit();
    }
    activity.finish();
  }
}
