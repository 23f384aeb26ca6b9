/*
 * Hides the launcher's sidebar overlay; HideAnimationListener posts this only after finding that
 * overlay non-null.
 */
package com.rallalia.launcher.marshmallow.blurfilter;

final class ReleaseOverlayTask implements Runnable {
  final HideAnimationListener listener;

  ReleaseOverlayTask(HideAnimationListener hideAnimationListener) {
    listener = hideAnimationListener;
  }

  @Override
  public final void run() {
    listener.view.launcher.sidebarOverlay.hide();
  }
}
