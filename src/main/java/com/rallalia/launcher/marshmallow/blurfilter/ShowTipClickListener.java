/*
 * Click handler for the guide's start button; it starts the tip sequence through startTips, but
 * only while teaching mode is on.
 */
package com.rallalia.launcher.marshmallow.blurfilter;

import android.view.View;

import com.rallalia.launcher.marshmallow.launcher.Launcher;

final class ShowTipClickListener implements View.OnClickListener {
  final TeachingView view;

  ShowTipClickListener(TeachingView teachingView) {
    view = teachingView;
  }

  @Override
  public void onClick(View v) {
    if (Launcher.teachingMode) {
      view.startTips();
    }
  }
}
