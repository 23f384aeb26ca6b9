/*
 * Supplies the theme grid's cells: each cell's container gets the item's preview, the selection
 * badge shows for the selected item, and the item's key is stored as the cell's tag. A preview
 * comes from the view preinflated by LoadThemesTask when present, else it is inflated from resId
 * with the main or theme-package inflater. The items list is shared with the activity, so
 * selection changes show after notifyDataSetChanged.
 */
package com.rallalia.launcher.marshmallow.lowidget.clock;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.rallalia.launcher.marshmallow.R;

import java.util.List;

public final class ClockThemeAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private LayoutInflater themeInflater;
    private List items;

    public final Object getItem(int position) {
        return (ClockThemeItem)items.get(position);
    }

    public ClockThemeAdapter(LayoutInflater inflater, List items, LayoutInflater themeInflater) {
        this.items = items;
        this.inflater = inflater;
        this.themeInflater = themeInflater;
    }

    public final int getCount() {
        // After release the list is null and the grid shows no cells.
        return items != null ? items.size() : 0;
    }

    public final long getItemId(int position) {
        return position;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.clock_theme_item, parent, false);
        }
        FrameLayout container = (FrameLayout)convertView.findViewById(R.id.container);
        // A recycled cell still holds the previous item's preview, so it is cleared first.
        container.removeAllViews();
        ClockThemeItem clockThemeItem = (ClockThemeItem)items.get(position);
        if (clockThemeItem.view != null) {
            // a preinflated view may still be attached to a recycled cell
            ViewGroup parent2 = (ViewGroup)clockThemeItem.view.getParent();
            if (parent2 != null) {
                parent2.removeView(clockThemeItem.view);
            }
            container.addView(clockThemeItem.view);
        } else if (clockThemeItem.useThemeInflater) {
            // Only items from the theme package carry this flag, and those are added only when the
            // theme context, and with it themeInflater, exists.
            container.addView(themeInflater.inflate(clockThemeItem.resId, null));
        } else {
            container.addView(inflater.inflate(clockThemeItem.resId, null));
        }
        if (TextUtils.equals(clockThemeItem.key, "lo_clock_theme_key_default_more")) {
            View view = convertView.findViewById(R.id.item_bg);
            view.setBackgroundResource(R.drawable.clock_theme_more_bg);
        }
        convertView.setTag(clockThemeItem.key);
        ImageView selected = (ImageView)convertView.findViewById(R.id.selected);
        if (clockThemeItem.selected) {
            selected.setVisibility(View.VISIBLE);
            selected.setImageResource(R.drawable.clock_theme_selected);
        } else {
            // GONE on unselected cells clears a badge a recycled cell kept from a selected item.
            selected.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Resets every item and empties the list, which is the activity's own items list when built by
     * LoadThemesTask; afterwards getCount is 0.
     */
    public final void release() {
        inflater = null;
        themeInflater = null;
        if (items != null) {
            List<ClockThemeItem> themeItems = items;
            for (ClockThemeItem item : themeItems) {
                item.key = null;
                item.resId = 0;
                item.selected = false;
                item.view = null;
                item.useThemeInflater = false;
            }
            items.clear();
            items = null;
        }
    }
}
