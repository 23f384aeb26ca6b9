/*
 * Forwards every touch on the view it is set on to the list's gestureDetector and returns whether
 * the detector consumed it.
 */
package com.rallalia.launcher.marshmallow.sidebar.ui;

import android.view.MotionEvent;
import android.view.View;

final  class GestureTouchListener
  implements View.OnTouchListener
{
  final HorizontalListView listView;

  GestureTouchListener(HorizontalListView horizontallistview) {
    this.listView = horizontallistview;
  }

  public final boolean onTouch(View view, MotionEvent event) {
    return this.listView.gestureDetector.onTouchEvent(event);
  }
}
