/*
 * Feeds a list of SpinnerItem objects to a list view, one row per item. The count and item come
 * straight from the list, and the row id is the item's own id. getView fills a spinner_item
 * TextView with the item's title and puts its icon at the right end, reusing a recycled row when
 * one is given.
 */
package com.rallalia.launcher.marshmallow.launcher.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallalia.launcher.marshmallow.R;

import java.util.ArrayList;

/**
 * The rows of a SimpleSpinner's menu: each item's title, with its icon on the right.
 */
public final class SpinnerAdapter extends BaseAdapter {
    private final Context context;
    /**
     * The caller's list is held by reference, not copied. Every entry must be a SpinnerItem, or
     * getItemId and getView throw ClassCastException.
     */
    private final ArrayList items;

    public SpinnerAdapter(Context context, ArrayList items) {
        this.context = context;
        this.items = items;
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
        // The id comes from the item, not the position, so a listener sees the same id wherever
        // the item sits.
        return ((SpinnerItem) items.get(position)).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is. Text and drawable are both set below, so none of the
        // old row's content is left. Inflating with attach false leaves adding the row to the
        // parent.
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.spinner_item, parent, false));
        SpinnerItem item = (SpinnerItem) items.get(position);
        view.setText(item.title);
        view.setCompoundDrawablesWithIntrinsicBounds(null, null, item.icon, null);
        return view;
    }
}
