/*
 * Calls the overlay's onHidden when run, to be posted once the slide-out animation ends.
 */
package com.rallalia.launcher.marshmallow.sidebar.ui;

final class HideOverlayRunnable
  implements Runnable
{
  final SlideAnimationListener listener;
  HideOverlayRunnable(SlideAnimationListener listener) {
    this.listener = listener;
  }

  public final void run() {
    this.listener.owner.onHidden();
  }
}
