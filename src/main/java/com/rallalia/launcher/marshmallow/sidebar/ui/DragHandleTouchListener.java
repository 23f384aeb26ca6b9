/*
 * Moves the drag handle vertically with one finger on its image. A down event records the start
 * point, moves only preview the new position by translating the handle and both caps, and the
 * release (or a cancel) commits the offset into the owner's handleTop and handleBottom. This
 * listener works on DragHandleView's shared fields, so a second finger's shift applied by
 * followSecondFinger keeps the same drag going. It returns true for every event, so the handle
 * image keeps the whole gesture.
 */
package com.rallalia.launcher.marshmallow.sidebar.ui;

import android.view.MotionEvent;
import android.view.View;

final class DragHandleTouchListener
  implements View.OnTouchListener
{
  final DragHandleView owner;
  DragHandleTouchListener(DragHandleView handleView) {
    this.owner = handleView;
  }

  public final boolean onTouch(View view, MotionEvent motionEvent) {
    // Runs before the switch, so a finger change moves touchStartY before any later move is
    // measured against it.
    this.owner.followSecondFinger(motionEvent);
    handled: {
      release: {
        switch(motionEvent.getAction()) {
          case 0:
            this.owner.touchStartY = motionEvent.getRawY();
            this.owner.dragOffset = 0.0F;
            // Down: dragOffset is cleared so the slop test below applies again until the new drag
            // moves.
            break handled;
          case 2:
            break;
          case 1:
            // Up falls through to the commit block below.
            break release;
          case 3:
            // a drag taken away (a call) commits no move: the release puts the handle back
            this.owner.dragOffset = 0.0F;
            break release;
          default:
            // Other actions, such as pointer downs and ups, change nothing here beyond
            // followSecondFinger.
            break handled;
        }

        float rawYMove = motionEvent.getRawY();
        float absYMove = Math.abs(rawYMove - this.owner.touchStartY);
        // Moves within the touch slop are ignored until the handle moves, so a tap does not shift
        // it; once moved, it follows the finger back to where it began.
        if(absYMove > (float)this.owner.touchSlop || this.owner.dragOffset != 0.0F) {
          // yMove is the bottom edge after this move. Example: screen height 1920 and edgeMargin
          // 100 keep the bottom below 1820 and the top above 50; a move that would cross either
          // limit is dropped and the last allowed translation stays.
          float yMove = this.owner.handleBottom + rawYMove - this.owner.touchStartY;
          float handleTopOffset = (float)this.owner.handleTop + rawYMove - this.owner.touchStartY;
          if(yMove < (float)(this.owner.settings.getScreenHeight() - this.owner.settings.edgeMargin) && handleTopOffset > (float)(this.owner.settings.edgeMargin/2)) {
            this.owner.dragOffset = rawYMove - this.owner.touchStartY;
            this.owner.handleImage.setTranslationY(this.owner.dragOffset );
            this.owner.topImage.setTranslationY(this.owner.dragOffset );
            this.owner.bottomImage.setTranslationY(this.owner.dragOffset );
          }
        }
        break handled;
      }
      // Commit: the int fields take the offset truncated; handleTop's compound assignment narrows
      // the same way as the explicit cast on handleBottom.
      if(this.owner.dragOffset != 0.0F) {
        DragHandleView handle;
        float offset;
        handle = this.owner;
        offset = handle.dragOffset;
        handle.handleTop += offset;
        handle = this.owner;
        handle.handleBottom = (int)((float)handle.handleBottom + this.owner.dragOffset);
        this.owner.updateLayoutParams();
      }

      // Translations are cleared after updateLayoutParams, so the images sit at the committed
      // position with no extra shift.
      this.owner.handleImage.setTranslationY(0.0F);
      this.owner.topImage.setTranslationY(0.0F);
      this.owner.bottomImage.setTranslationY(0.0F);
      this.owner.touchStartY = 0.0F;
    }

    return true;
  }
}
