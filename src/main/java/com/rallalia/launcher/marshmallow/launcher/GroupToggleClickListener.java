/*
 * A tap on a group's toggle opens the group dialog, but only for an editable group.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.view.View;
import android.widget.ImageView;

final class GroupToggleClickListener implements View.OnClickListener {
	final GroupsAdapter adapter;
	private final GroupInfo group;
	private final ImageView icon;

	GroupToggleClickListener(GroupsAdapter adapter, GroupInfo group, ImageView icon) {
		super();
		this.adapter = adapter;
		this.group = group;
		this.icon = icon;
		return;
	}

	public final void onClick(View view) {
		// A non-editable group still gets this listener, but its toggle is hidden and the tap does
		// nothing.
		if (this.group.editable) {
			this.adapter.activity.showGroupDialog(this.adapter.context, this.group, this.icon);
		}
		return;
	}
}
