/*
 * Click handler that opens the market page for the app's own package and then closes the update
 * activity. CheckUpdateActivity uses it when it shows the saved update log directly.
 */
package com.rallalia.launcher.marshmallow.launcher.update;

import android.view.View;

import com.rallalia.launcher.marshmallow.launcher.util.PackageUtils;

final class CancelUpdateListener implements View.OnClickListener {
  final CheckUpdateActivity activity;

  CancelUpdateListener(CheckUpdateActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    PackageUtils.openMarketPage(activity, activity.getPackageName());
    activity.finish();
  }
}
