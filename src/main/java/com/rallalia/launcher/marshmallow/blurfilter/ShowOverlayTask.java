package com.rallalia.launcher.marshmallow.blurfilter;

import android.content.Intent;
import android.view.View;

import com.rallalia.launcher.marshmallow.launcher.Launcher;
import com.rallalia.launcher.marshmallow.launcher.LauncherSetting;

final class ShowOverlayTask implements Runnable {
  private final boolean restoreSidebar;
  final TeachingView view;

  ShowOverlayTask(TeachingView teachingView, boolean sidebar) {
    view = teachingView;
    restoreSidebar = sidebar;
  }

  @Override
  public void run() {
    // If teaching mode has ended, no further step of this chain runs; a sidebar that the demo
    // switched on is switched off here instead of in RestoreSettingTask.
    if (Launcher.teachingMode) {
      view.swipeImage.setVisibility(View.GONE);
      view.overlayImage.setVisibility(View.GONE);
      view.launcher.sendBroadcast(new Intent("com.rallalia.launcher.marshmallow.toucher.ACTION_SHOW_OVERLAY"));
      view.postDelayed(new HideOverlayTask(this, restoreSidebar), 2000);
    } else if (!restoreSidebar) {
      LauncherSetting.setSidebarEnabled(view.launcher, false);
    }
  }
}
