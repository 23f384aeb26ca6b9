/*
 * Contract for receivers of dropped items: drop, drag-exit and enabled-state methods.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.view.View;

public interface DropTarget {

  void onDrop(View dragSource, DropEvent dropEvent, boolean acceptInHomeScreenOnly, boolean inHotseat);

  void onDragExit();

  boolean isDropEnabled();
}
