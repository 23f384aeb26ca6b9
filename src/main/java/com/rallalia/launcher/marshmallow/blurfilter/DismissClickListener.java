/*
 * Click handler for the guide's close button; it ends the guide by calling dismissTips on its
 * view.
 */
package com.rallalia.launcher.marshmallow.blurfilter;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {
  final TeachingView view;

  DismissClickListener(TeachingView teachingView) {
    view = teachingView;
  }

  @Override
  public void onClick(View v) {
    view.dismissTips();
  }
}
