/*
 * Turns GestureDetector callbacks into list behavior, sharing an optional swipe handler
 * (swipeListener) for each item with the scrolling. A down selects the item for swiping, and each
 * scroll or fling then measures the horizontal distance from the down, giving the swipe handler
 * the move until it passes swipeSlop without a swipe having started; after that, the list scrolls.
 * Taps and long presses map a child index to an adapter position by adding firstPosition.
 */
package com.rallalia.launcher.marshmallow.sidebar.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

 final  class ListGestureListener extends GestureDetector.SimpleOnGestureListener
{
    final HorizontalListView listView;
     private ListGestureListener(HorizontalListView horizontallistview)
    {
        listView = horizontallistview;
    }

    ListGestureListener(HorizontalListView horizontallistview, byte unused)
    {
        this(horizontallistview);
    }


    public final boolean onDown(MotionEvent motionevent)
    {
        // The raw x of the down is the origin for the swipe distance in onScroll and onFling;
        // scrollRest is cleared so no fraction from an earlier gesture carries over.
        listView.downRawX = motionevent.getRawX();
        listView.scrollRest = 0;
        if(listView.swipeListener != null)
            listView.swipeListener.setSwipeEnabled(true);
        int i = HorizontalListView.getChildIndex(listView, (int)motionevent.getX(), (int)motionevent.getY());
        if(i >= 0)
        {
            // Child index plus firstPosition gives the adapter position. Example: child 2 with
            // firstPosition 10 is item 12.
            i += listView.firstPosition;
            if(listView.swipeListener != null)
            {
                listView.swipeListener.setPosition(i);
                listView.swipeListener.onTouch(null, motionevent);
            }
        }
        // The swipe handler sees the down first, and handleDown's result is what the detector
        // returns.
        return listView.handleDown(motionevent);
    }

    public final boolean onFling(MotionEvent motionevent, MotionEvent motionevent1, float f, float f1)
    {
        float f2 = Math.abs(listView.downRawX - motionevent1.getRawX());
        boolean flag = false;
        // Past swipeSlop with no swipe started, swiping is switched off for the rest of the
        // gesture and the list flings.
        if(f2 > (float)listView.swipeSlop && listView.swipeListener != null && !listView.swipeListener.isSwiping())
        {
            listView.swipeListener.setSwipeEnabled(false);
        } else
        {
            if(listView.swipeListener != null)
            {
                // A swipe that has gone past swipeDismissDistance is cancelled and the event
                // consumed, with no fling.
                if(f2 > (float)listView.swipeDismissDistance && listView.swipeListener.isSwiping())
                {
                    listView.swipeListener.cancelSwipe();
                    return true;
                }
                flag = listView.swipeListener.onTouch(null, motionevent1);
            }
            // A move the swipe handler consumed stops here; any other result falls through to the
            // fling.
            if(flag && motionevent1.getAction() == 2)
            {
                return true;
            }
        }
        listView.unpressChild();
        // f is the horizontal velocity passed on to handleFling.
        return listView.handleFling(f);
    }


    public final boolean onScroll(MotionEvent motionevent, MotionEvent motionevent1, float f, float f1)
    {
        boolean flag = false;
        float f2 = Math.abs(listView.downRawX - motionevent1.getRawX());
        // Same choice as in onFling: beyond swipeSlop without a swipe in progress, the list takes
        // over the gesture.
        if(f2 > (float)listView.swipeSlop && listView.swipeListener != null && !listView.swipeListener.isSwiping())
        {
            listView.swipeListener.setSwipeEnabled(false);
        } else
        {
            if(listView.swipeListener != null)
            {
                if(f2 > (float)listView.swipeDismissDistance && listView.swipeListener.isSwiping())
                {
                    listView.swipeListener.cancelSwipe();
                    return true;
                }
                flag = listView.swipeListener.onTouch(null, motionevent1);
            }
            if(flag && motionevent1.getAction() == 2)
            {
                return true;
            }
        }
        // Marks the list scrolling in state TOUCH_SCROLL before the position changes.
        HorizontalListView.setScrolling(listView, true);
        HorizontalListView.setScrollState(listView, ScrollState.SCROLL_STATE_TOUCH_SCROLL);
        listView.unpressChild();
        // f is the scroll distance, positive when the finger moves left. Example: a 15 px move
        // left adds 15 to nextX. A move's part of a pixel is kept for the next, as the detector
        // measures each move from the last.
        float move = f + listView.scrollRest;
        listView.nextX += (int)move;
        listView.scrollRest = move - (int)move;
        // applyScrollDelta gets the rounded distance, while nextX keeps the truncated sum with its
        // carried fraction.
        HorizontalListView.applyScrollDelta(listView, Math.round(f));
        listView.requestLayout();
        return true;
    }
    /**
     * An item click takes priority and returns true. The view click listener runs only when no
     * item listener handled the tap, and touchBlocked suppresses both. Told at the lift, on the
     * items shown then: the double-tap wait could end after the row was read again.
     */
    public final boolean onSingleTapUp(MotionEvent motionevent)
    {
        listView.unpressChild();
        android.widget.AdapterView.OnItemClickListener onitemclicklistener = listView.getOnItemClickListener();
        int i = HorizontalListView.getChildIndex(listView, (int)motionevent.getX(), (int)motionevent.getY());
        if(i >= 0 && listView.touchBlocked == false)
        {
            View view = listView.getChildAt(i);
            // Adapter position of the tapped child, as in onDown.
            int j = i + listView.firstPosition;
            if(onitemclicklistener != null)
            {
                onitemclicklistener.onItemClick(listView, view, j, listView.adapter.getItemId(j));
                return true;
            }
        }
        if(listView.viewClickListener != null && !listView.touchBlocked)
            listView.viewClickListener.onClick(listView);
        return false;
    }

     public final void onLongPress(MotionEvent motionevent)
    {
        android.widget.AdapterView.OnItemLongClickListener onitemlongclicklistener = listView.getOnItemLongClickListener();
        // Without an item long-click listener the press is ignored and no child is unpressed.
        if(onitemlongclicklistener != null)
        {
            listView.unpressChild();
            int i = HorizontalListView.getChildIndex(listView, (int)motionevent.getX(), (int)motionevent.getY());
            if(i >= 0 && listView.touchBlocked == false)
            {
                View view = listView.getChildAt(i);
                int j = listView.firstPosition + i;
                // Haptic constant 0 is the long-press feedback, played only when the listener
                // returns true.
                if(onitemlongclicklistener != null && onitemlongclicklistener.onItemLongClick(listView, view, j, listView.adapter.getItemId(j)))
                    listView.performHapticFeedback(0);
            }
        }
    }
}
