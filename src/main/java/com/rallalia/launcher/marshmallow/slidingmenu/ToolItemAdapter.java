/*
 * Supplies the tools grid with one TextView cell per tool id. setItems replaces the id list that
 * the count, item and item id methods read. getView inflates a cell through the owner's inflater
 * and sets its icon and text by id. The battery cell reads the owner's state and sets itself as
 * the owner's titleView, so the battery receiver can rewrite its text later.
 */
package com.rallalia.launcher.marshmallow.slidingmenu;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The tools grid's cells: each tool id (101 to 106) with its icon and name; the battery saver's
 * name carries the battery level and is kept as the container's titleView.
 */
final class ToolItemAdapter extends BaseAdapter {
    final LOtoolsContainerView owner;
    private ArrayList items = new ArrayList();

    ToolItemAdapter(LOtoolsContainerView view) {
        owner = view;
    }

    final void setItems(ArrayList ids) {
        items = ids;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The item id is the tool id itself, unboxed from the Integer in the list.
        return (Integer) items.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so every call inflates a new cell, and the battery cell built
        // last becomes titleView.
        TextView cell = (TextView) owner.inflater.inflate(R.layout.sidebar_tool_item, parent, false);
        int id = (Integer) items.get(position);
        int icon;
        switch (id) {
            case 101:
                icon = R.drawable.ic_tool_cleaner;
                cell.setText(R.string.tools_cleaner);
                break;
            case 102:
                icon = R.drawable.ic_tool_battery_saver;
                cell.setText(owner.appContext.getString(R.string.tools_battery_saver_level, owner.state));
                owner.titleView = cell;
                break;
            case 103:
                icon = R.drawable.ic_tool_screenshot;
                cell.setText(R.string.tools_screenshot);
                break;
            case 104:
                icon = R.drawable.ic_tool_mirror;
                cell.setText(R.string.tools_mirror);
                break;
            case 105:
                icon = R.drawable.ic_tool_kid_zone;
                cell.setText(R.string.tools_kid_zone);
                break;
            // Any id other than 101 to 105 lands here, so an unknown id shows the exit-guest icon
            // and name.
            default:
                icon = R.drawable.ic_tool_exit_guest;
                cell.setText(R.string.tools_exit_guest);
                break;
        }
        cell.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
        return cell;
    }
}
