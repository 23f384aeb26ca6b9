/*
 * Supplies a list widget with the apps the T9 search matched. Each row is a TextView, either
 * recycled or inflated from t9_app_item, that shows the app's title with its icon drawn above it.
 * setApps only swaps the backing list, so the widget must be told the data changed before it shows
 * the new rows.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The apps the T9 digits match: each its icon above its label.
 */
final class AppSearchAdapter extends BaseAdapter {
    final TNineAppSearch search;
    private final Context context;
    private ArrayList<AppInfo> apps;

    AppSearchAdapter(TNineAppSearch search, ArrayList<AppInfo> apps, Context context) {
        this.search = search;
        this.apps = apps;
        this.context = context;
    }

    final void setApps(ArrayList<AppInfo> apps) {
        this.apps = apps;
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row's position, so it names a different app once the list is swapped.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is cast to TextView as it is, so this works only if every row of this
        // widget comes from the same single-TextView layout.
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.t9_app_item, parent, false));
        AppInfo app = apps.get(position);
        view.setText(app.title);
        view.setCompoundDrawablesWithIntrinsicBounds(null, new FastBitmapDrawable(app.iconBitmap), null, null);
        view.setTag(app);
        return view;
    }
}
