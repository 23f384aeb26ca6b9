/*
 * A horizontal scroll view for widgets that decides early in each gesture whether the finger is
 * moving sideways or up and down. It measures that from the raw screen coordinates of the down
 * event. Two flags carry the decision across the events of a gesture: horizontalDragging, which
 * the next up or cancel clears, and verticalLocked, which the next down clears.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * 用于处理widget中横向滑动与竖向滑动的冲突。
 * 在一个touch事件过程中，如果横向位移超过临界值(当前是3)并且大于竖向位移，则请求父容器不拦截事件；
 * 如果竖向位移超过临界值并且大于横向位移，则后续的move事件不再交由本控件处理。
 */
public class MWidgetHorizontalScrollView extends HorizontalScrollView {
    private float downX;
    private float downY;
    private float moveX;
    private float moveY;
    private boolean verticalLocked = false;
    private boolean horizontalDragging = false;

    public MWidgetHorizontalScrollView(Context context) {
        super(context);
    }

    public MWidgetHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MWidgetHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MWidgetHorizontalScrollView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                // Screen coordinates keep the measure free of this view's own scrolling; a second
                // finger going down restarts the measure from the first pointer's current
                // position.
                downX = ev.getRawX();
                downY = ev.getRawY();
                verticalLocked = false;
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                horizontalDragging = false;
                // The count is 1 only when the last finger lifts or a single-finger gesture is
                // cancelled, so the parent may intercept again only when the gesture ends.
                if (ev.getPointerCount() == 1) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                moveX = ev.getRawX();
                moveY = ev.getRawY();
                if (!verticalLocked) {
                    if (!horizontalDragging) {
                        float deltaX = Math.abs(moveX - downX);
                        float deltaY = Math.abs(moveY - downY);
                        // For example, with the down at (100,200), a move to (102,201) passes
                        // neither threshold and is dropped. A move to (105,202) gives deltaX 5,
                        // which is more than 3 and more than 2, so the parent is held off and that
                        // move goes on to the scroll view.
                        if (deltaX > 3 && deltaX > deltaY) {
                            getParent().requestDisallowInterceptTouchEvent(true);
                            horizontalDragging = true;
                            break;
                        } else if (deltaY > 3 && deltaY > deltaX) {
                            verticalLocked = true;
                            // 判断用户意图，使得后续的move事件不传递给子控件处理
                            return false;
                        }
                    } else {
                        return super.dispatchTouchEvent(ev);
                    }
                }
                // Reached for moves below both thresholds and for every move after a vertical
                // lock; none of them reach the scroll view.
                return false;
            default:
                break;
        }

        return super.dispatchTouchEvent(ev);
    }
}
