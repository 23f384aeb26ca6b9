/*
 * Step of the swipe-demo chain queued by ShowOverlayTask. It broadcasts the hide-overlay action,
 * then after 1000 ms runs RestoreSettingTask, passing on whether the sidebar was enabled before
 * the demo.
 */
package com.rallalia.launcher.marshmallow.blurfilter;

import android.content.Intent;

final class HideOverlayTask implements Runnable {
  private final boolean restoreSidebar;
  final ShowOverlayTask parent;

  HideOverlayTask(ShowOverlayTask showOverlayTask, boolean sidebar) {
    parent = showOverlayTask;
    restoreSidebar = sidebar;
  }

  @Override
  public final void run() {
    parent.view.launcher.sendBroadcast(new Intent("com.rallalia.launcher.marshmallow.toucher.ACTION_HIDE_OVERLAY"));
    parent.view.postDelayed(new RestoreSettingTask(this, restoreSidebar), 1000);
  }
}
