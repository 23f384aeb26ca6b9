/*
 * Passes every touch on the battery icon to Launcher.handleTouch with the touched view. It returns
 * false so click and other listeners still receive the event.
 */
package com.rallalia.launcher.marshmallow.lowidget.toolbox;

import android.view.MotionEvent;
import android.view.View;

import com.rallalia.launcher.marshmallow.launcher.Launcher;

final class BatteryIconTouchListener implements View.OnTouchListener {

	final BatteryIcon icon;

	BatteryIconTouchListener(BatteryIcon icon) {
		this.icon = icon;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		Launcher.handleTouch(this.icon.getContext(), v, event);
		return false;
	}

}
