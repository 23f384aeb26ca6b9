/*
 * Last step of the swipe-demo chain. If the sidebar was off before the demo switched it on, it
 * turns the sidebar setting off again; otherwise it does nothing.
 */
package com.rallalia.launcher.marshmallow.blurfilter;

import com.rallalia.launcher.marshmallow.launcher.LauncherSetting;

final class RestoreSettingTask implements Runnable {
  final HideOverlayTask parent;
  private final boolean restore;

  RestoreSettingTask(HideOverlayTask hideOverlayTask, boolean bool) {
    parent = hideOverlayTask;
    restore = bool;
  }

  @Override
  public final void run() {
    if (!restore) {
      LauncherSetting.setSidebarEnabled(parent.parent.view.launcher, false);
    }
  }
}
