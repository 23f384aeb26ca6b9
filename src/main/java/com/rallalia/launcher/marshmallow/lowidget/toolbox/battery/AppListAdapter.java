/*
 * List adapter that draws each AppInfo in the CPU monitor activity's appList as a row with icon,
 * names and usage percent, tinting heavy users red. It reads the activity's list directly on every
 * call, so the list's order and size at draw time are what appear; CpuHandler sorts appList before
 * attaching this adapter.
 */
package com.rallalia.launcher.marshmallow.lowidget.toolbox.battery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallalia.launcher.marshmallow.R;

final class AppListAdapter extends BaseAdapter {
    final CPUMonitorActivity activity;
    private LayoutInflater inflater;

    public AppListAdapter(CPUMonitorActivity activity, Context context) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(context);
    }

    public final int getCount() {
        return this.activity.appList.size();
    }

    public final Object getItem(int position) {
        return this.activity.appList.get(position);
    }

    /**
     * Every row reports id 0, so rows cannot be told apart by id.
     */
    public final long getItemId(int position) {
        return 0L;
    }

    public final View getView(int position, View view, ViewGroup parent) {
        // Recycled rows are reused as they are; every field below is set again on each bind, so no
        // data from an earlier app remains.
        if (view == null) {
            view = this.inflater.inflate(R.layout.toolbox_cpu_item, null);
        }

        AppInfo info = (AppInfo)this.activity.appList.get(position);
        TextView nameView = (TextView)view.findViewById(R.id.app_name);
        TextView compactNameView = (TextView)view.findViewById(R.id.compact_app_name);
        ImageView iconView = (ImageView)view.findViewById(R.id.icon);
        TextView percentView = (TextView)view.findViewById(R.id.percent);
        // Falls back to the process name when the app has no label.
        nameView.setText(info.label != null ? info.label : info.processName);
        iconView.setImageDrawable(info.icon);
        compactNameView.setText(info.processName);

        percentView.setText(info.percentText);
        TextView detailsView = (TextView)view.findViewById(R.id.show_details);
        // The threshold is 2.0 percent: e.g. 2.0% turns the row light red and 1.9% leaves it
        // white. Both branches set a color, so a recycled row never keeps its old one.
        if (info.percent >= 2.0F)
            view.setBackgroundColor(this.activity.getResources().getColor(android.R.color.holo_red_light));
        else
            view.setBackgroundColor(this.activity.getResources().getColor(android.R.color.white));
        // A new listener on each bind ties the details button to this row's AppInfo rather than to
        // the one the recycled view showed before.
        detailsView.setOnClickListener(new ShowDetailsClickListener(this, info));
        return view;
    }
    }
