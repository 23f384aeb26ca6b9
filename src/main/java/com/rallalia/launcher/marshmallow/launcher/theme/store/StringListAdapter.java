/*
 * Adapts a list of strings to a list of single text rows. Each row shows one string and carries
 * that same string as its tag, so click handlers can read the value from the view. Item ids are
 * simply positions.
 */
package com.rallalia.launcher.marshmallow.launcher.theme.store;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallalia.launcher.marshmallow.R;

import java.util.List;

public final class StringListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Items are cast to String in getView, so any other element type fails with ClassCastException
     * there.
     */
    private List   items;

    public StringListAdapter(final Context context, final List items) {
        this.items = items;
        this.context = context;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public final int getCount() {
        return this.items.size();
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public final Object getItem(final int position) {
        return this.items.get(position);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public final long getItemId(final int position) {
        // The id is the position, so ids shift when items are added or removed.
        return position;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#getView(int, android.view.View,
     * android.view.ViewGroup)
     */
    @Override
    public final View getView(final int index, final View v,
            final ViewGroup parent) {
        View convertView = v;
        // A recycled row is reused as is; only its text and tag are overwritten below.
        if (convertView == null) {
            final LayoutInflater layoutInflater = LayoutInflater
                    .from(this.context);
            // Inflated with no parent, so the row's root layout parameters from XML are not
            // applied.
            convertView = layoutInflater
                    .inflate(R.layout.w_string_item, null);
        }

        final String description = (String) this.items.get(index);
        final TextView text = (TextView) convertView
                .findViewById(R.id.title_textview);
        text.setText(description);
        // Tagging the row with its text lets a listener recover the string without the adapter or
        // the position.
        convertView.setTag(description);
        return convertView;
    }
}
