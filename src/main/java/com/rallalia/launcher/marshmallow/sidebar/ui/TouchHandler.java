package com.rallalia.launcher.marshmallow.sidebar.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * Swipe handling of a HorizontalListView's items: ListGestureListener hands it the touched
 * position and the moves, and stops it once the list scrolls instead.
 */
public interface TouchHandler
{
    void setSwipeEnabled(boolean enabled);

    void setPosition(int position);

    boolean onTouch(View view, MotionEvent event);

    boolean isSwiping();

    void cancelSwipe();
}
