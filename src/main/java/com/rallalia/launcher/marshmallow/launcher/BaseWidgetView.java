/*
 * Base view for built-in widgets that routes touch handling through a long-press helper. A down
 * event the helper does not intercept also registers the widget as the drag layer's completion
 * callback, tagged with the first pointer's id, so a finished drag cancels the pending long press.
 * The view reports blocked descendant focus.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.content.Context;
import android.os.PowerManager;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public abstract class BaseWidgetView extends FrameLayout implements
		DragCompletionCallback {

	private DragLayer dragLayer;

	public BaseWidgetView(Context context) {
		super(context);
		// The context must be a Launcher, or this cast throws ClassCastException.
		Launcher launcher = (Launcher) context;
		dragLayer = launcher.getDragLayer();
	}

	private LongPressHelper longPressHelper = new LongPressHelper(this);

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		boolean intercepted = longPressHelper.interceptTouchEvent(event);
		if (!intercepted && event.getAction() == MotionEvent.ACTION_DOWN) {
			dragLayer.setDragCompletionCallback(this, event.getPointerId(0));
		}
		return intercepted;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false leaves the event unconsumed once the helper has seen it.
		longPressHelper.endTouch(event);
		return false;
	}

	@Override
	public void cancelLongPress() {
		super.cancelLongPress();
		longPressHelper.cancelLongPress();
	}

	@Override
	public final void onComplete() {
		longPressHelper.cancelLongPress();
	}

	/**
	 * The widget's window has just been shown with the screen on: a widget that stopped on
	 * screen off goes on.
	 */
	protected final boolean shownWithScreenOn(int visibility) {
		// True only when visible, attached to a window and the screen is on.
		return visibility == VISIBLE && getWindowToken() != null
				&& ((PowerManager) getContext().getSystemService(Context.POWER_SERVICE)).isScreenOn();
	}

	@Override
	public int getDescendantFocusability() {
		return ViewGroup.FOCUS_BLOCK_DESCENDANTS;
	}
}
