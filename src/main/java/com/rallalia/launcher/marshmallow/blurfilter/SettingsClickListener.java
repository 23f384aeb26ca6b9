/*
 * Click handler for the guide's settings button; it calls LauncherSetting.startRequest with the
 * launcher and the request value 201.
 */
package com.rallalia.launcher.marshmallow.blurfilter;

import android.view.View;

import com.rallalia.launcher.marshmallow.launcher.LauncherSetting;

final class SettingsClickListener implements View.OnClickListener {
  final TeachingView view;

  SettingsClickListener(TeachingView teachingView) {
    view = teachingView;
  }

  @Override
  public void onClick(View v) {
    LauncherSetting.startRequest(view.launcher, 201);
  }
}
