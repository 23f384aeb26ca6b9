/*
 * Ends the pointer demo. When the tap animation finishes during teaching mode, the listener hides
 * the swipe, arrow and pointer images. If the launcher has a sidebar overlay, it shows that
 * overlay and queues ReleaseOverlayTask to hide it 2000 ms later. Start and repeat events are
 * ignored.
 */
package com.rallalia.launcher.marshmallow.blurfilter;

import android.view.View;
import android.view.animation.Animation;

import com.rallalia.launcher.marshmallow.launcher.Launcher;

final class HideAnimationListener implements Animation.AnimationListener {
  final TeachingView view;

  HideAnimationListener(TeachingView teachingView) {
    view = teachingView;
  }

  @Override
  public void onAnimationStart(Animation arg0) {
  }

  @Override
  public void onAnimationRepeat(Animation arg0) {
  }

  @Override
  public void onAnimationEnd(Animation arg0) {
    if (Launcher.teachingMode) {
      view.swipeImage.setVisibility(View.GONE);
      view.arrowImage.setVisibility(View.GONE);
      view.pointerImage.setVisibility(View.GONE);

      if (view.launcher.sidebarOverlay != null) {
        view.launcher.sidebarOverlay.show();
        view.postDelayed(new ReleaseOverlayTask(this), 2000);
      }
    }
  }
}
