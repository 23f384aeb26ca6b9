/*
 * Flips a drawer group's state when the dialog callback runs, updates the toggle icon to match,
 * saves the groups and marks them changed for the launcher.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.content.Context;
import android.widget.ImageView;

import com.afollestad.materialdialogs.f;
import com.afollestad.materialdialogs.k;

final class GroupToggleCallback extends k {
	final AppsDrawerGroupsActivity activity;
	private final ImageView icon;
	private final GroupInfo group;
	private final Context context;

	GroupToggleCallback(AppsDrawerGroupsActivity activity, ImageView icon, GroupInfo group, Context context) {
		super();
		this.activity = activity;
		this.icon = icon;
		this.group = group;
		this.context = context;
		return;
	}

	public final void a(f dialog) {
		super.a(dialog);
		// A state of 1 becomes 0 and any other state becomes 1; the same rule is applied twice,
		// once for the icon and once for the stored state.
		int newState = 1;
		ImageView toggle = this.icon;
		if (this.group.state == 1) {
			newState = 0;
		}
		// For example, state 1 leaves the icon unselected and stores 0, while state 0 selects it
		// and stores 1.
		toggle.setSelected(newState != 0);
		GroupInfo toggled = this.group;
		if (this.group.state == 1) {
			newState = 0;
		}
		toggled.state = newState;
		// The state is saved before the flag is raised, so the rebuilt drawer reads the new
		// groups.
		this.activity.saveGroups(this.context);
		// the drawer builds its tabs again at its next opening
		Launcher.appGroupsChanged = true;
		return;
	}
}
