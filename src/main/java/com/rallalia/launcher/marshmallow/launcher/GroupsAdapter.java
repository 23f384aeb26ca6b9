/*
 * Lists the activity's groups, showing each one's name, a toggle reflecting its state and an edit
 * button. The activity's groups list is read on every call, so the activity must call
 * notifyDataSetChanged after changing it. The toggle's listener opens the group dialog through the
 * activity.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

final class GroupsAdapter extends BaseAdapter {
	final AppsDrawerGroupsActivity activity;
	Context context;

	public GroupsAdapter(AppsDrawerGroupsActivity activity, Context context) {
		super();
		this.activity = activity;
		this.context = context;
		return;
	}

	public final int getCount() {
		// Counts and items come straight from activity.groups, so positions stay valid only while
		// that list is unchanged.
		return this.activity.groups.size();
	}

	public final Object getItem(int position) {
		return this.activity.groups.get(position);
	}

	public final long getItemId(int position) {
		return ((long) position);
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		int selected = 1;
		View view;
		if (convertView == null) {
			// Rows are inflated against the parent without attaching, and recycled rows are
			// rebound in full.
			view = this.activity.layoutInflater.inflate(R.layout.item_group, parent, false);
		} else {
			view = convertView;
		}
		GroupInfo group = ((GroupInfo) this.activity.groups.get(position));
		((TextView) view.findViewById(R.id.name)).setText(group.name);
		ImageView toggle = ((ImageView) view.findViewById(R.id.toggle));
		if (toggle != null) {
			// Visibility 0 shows the toggle and 4 hides it while keeping its space, so names stay
			// aligned across rows.
			if (group.editable) {
				// Only state 1 shows as selected; any other value shows as unselected.
				if (group.state != 1) {
					selected = 0;
				}
				toggle.setSelected(selected != 0);
				toggle.setVisibility(0);
			} else {
				toggle.setVisibility(4);
			}
			// A new listener is set on each bind, so a recycled toggle acts on the group it shows
			// now.
			toggle.setOnClickListener(new GroupToggleClickListener(this, group, toggle));
		}
		View editButton = view.findViewById(R.id.edit);
		if (editButton != null) {
			if (group.editable) {
				editButton.setVisibility(0);
			} else {
				editButton.setVisibility(4);
			}
		}
		return view;
	}
}
