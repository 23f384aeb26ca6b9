/*
 * Starts the guide's timeline once per start. If no title animation is running, it shows the first
 * tip and posts the next steps at 2600, 9600 and 17200 ms, storing each runnable on the view so
 * dismissTips can remove it. Teaching mode is rechecked before each group, and hideTask is only
 * stored here, not posted.
 */
package com.rallalia.launcher.marshmallow.blurfilter;

import com.rallalia.launcher.marshmallow.R;
import com.rallalia.launcher.marshmallow.launcher.Launcher;

final class TipStartTask implements Runnable {
  final TeachingView view;

  TipStartTask(TeachingView teachingView) {
    view = teachingView;
  }

  @Override
  public final void run() {
    if (!view.titleAnimating) {
      {
        if (Launcher.teachingMode) {
          view.showMessage(R.string.tip_click_pullicon);
          view.messageTask = new MessageTipTask(view);
          view.postDelayed(view.messageTask, 2600);
        }

        if (Launcher.teachingMode) {
          view.hideTask = new HideTipTask(view);
          view.swipeTask = new SwipeTipTask(view);
          view.postDelayed(view.swipeTask, 9600);
        }

        if (Launcher.teachingMode) {
          view.overlayTask = new OverlayTipTask(view);
          view.postDelayed(view.overlayTask, 17200);
        }
      }
    }
  }
}
