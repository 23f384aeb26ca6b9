/*
 * Click handler that only closes the update activity; it is the default action of the primary
 * button.
 */
package com.rallalia.launcher.marshmallow.launcher.update;

import android.view.View;

final class FinishListener implements View.OnClickListener {
  final CheckUpdateActivity activity;

  FinishListener(CheckUpdateActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    activity.finish();
  }
}
