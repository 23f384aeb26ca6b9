/*
 * Passes touches on the battery container to Launcher.handleTouch, reporting the anchor view in
 * place of the touched view when an anchor was given. It returns false so the container's click
 * handling still runs.
 */
package com.rallalia.launcher.marshmallow.lowidget.toolbox;

import android.view.MotionEvent;
import android.view.View;

import com.rallalia.launcher.marshmallow.launcher.Launcher;

final class BatteryIconAnchorTouchListener implements View.OnTouchListener {
	
	final BatteryIcon icon;
	private final View anchor;

	BatteryIconAnchorTouchListener(BatteryIcon icon, View anchor) {
		this.icon = icon;
		this.anchor = anchor;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		// A null anchor falls back to the view that actually received the touch.
		if (this.anchor == null) {
			Launcher.handleTouch(this.icon.getContext(), v, event);
		} else {
			Launcher.handleTouch(this.icon.getContext(), this.anchor, event);
		}
		return false;
	}

}
