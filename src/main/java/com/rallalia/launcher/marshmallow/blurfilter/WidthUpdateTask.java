/*
 * Sets the overlay image's width to the swipe image's X translation plus half the screen width, so
 * the overlay tracks the slide. With a width of 1080, translation -540 gives 0 and translation 0
 * gives 540. The overlay's layout params must be RelativeLayout params.
 */
package com.rallalia.launcher.marshmallow.blurfilter;

import android.widget.RelativeLayout;

final class WidthUpdateTask implements Runnable {
  private final int width;
  final TeachingView view;

  WidthUpdateTask(TeachingView teachingView, int x) {
    view = teachingView;
    width = x;
  }

  @Override
  public void run() {
    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.overlayImage.getLayoutParams();
    layoutParams.width = (int) view.swipeImage.getTranslationX() + this.width / 2;
    view.overlayImage.setLayoutParams(layoutParams);
  }
}
