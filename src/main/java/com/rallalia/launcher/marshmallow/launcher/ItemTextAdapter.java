/*
 * Adapter that shows each list item's CharSequence in a TextView inflated from a fixed layout,
 * always with black text.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

final class ItemTextAdapter extends ArrayAdapter {
    /**
     * Holds the same layout id that is passed to the superclass constructor; getView inflates from
     * this field, so changing it affects only newly created rows.
     */
    int layoutResId = 2130968609;
    final LauncherContext owner;

    public ItemTextAdapter(LauncherContext launcherContext, Context context,
            List objects) {
        super(context, 2130968609, objects);
        owner = launcherContext;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        View item = convertView;
        // A recycled row is reused as it is; only when none is given is a new one inflated, with
        // no parent.
        if (item == null) {
            item = owner.inflater.inflate(layoutResId, null);
        }
        TextView tv = (TextView) item;
        if (tv != null) {
        	// Items must be CharSequence values, or this cast throws ClassCastException.
        	CharSequence s = (CharSequence) getItem(position);
        	tv.setText(s);
        }
        tv.setTextColor(Color.BLACK);
        return item;
    }
}
