/*
 * Click handler for the update screen's download button. It opens the given URL through
 * PackageUtils.openLink and then closes the activity.
 */
package com.rallalia.launcher.marshmallow.launcher.update;

import android.view.View;

import com.rallalia.launcher.marshmallow.launcher.util.PackageUtils;

final class OpenLinkListener implements View.OnClickListener {
  final CheckUpdateActivity activity;
  private final String url;

  OpenLinkListener(CheckUpdateActivity activity, String url) {
    this.activity = activity;
    this.url = url;
  }

  @Override
  public final void onClick(View v) {
    PackageUtils.openLink(activity, url);
    activity.finish();
  }
}
