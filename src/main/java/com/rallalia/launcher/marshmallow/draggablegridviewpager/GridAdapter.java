/*
 * ArrayAdapter that shows the order editor's apps as icon-and-title cells. It keeps no list of its
 * own. Every read, insert and remove goes to the activity's apps list, so item positions are
 * indexes in that list, and getCount returns 0 while apps is null.
 */
package com.rallalia.launcher.marshmallow.draggablegridviewpager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallalia.launcher.marshmallow.R;
import com.rallalia.launcher.marshmallow.launcher.AppInfo;

import java.util.List;

final class GridAdapter extends ArrayAdapter {
    final DraggableGridViewPagerTestActivity activity;
    private int itemLayoutRes = R.layout.drag_order_item;


    /**
     * getItem, insert and remove are routed to the activity's list; unlike ArrayAdapter's own
     * versions these don't notify observers, so callers must call notifyDataSetChanged themselves.
     */
    public final Object getItem(final int position) {
        return this.getItemAt(position);
    }

    public final void insert(final Object o, final int position) {
        this.insertItem((AppInfo) o, position);
    }

    public final void remove(final Object o) {
        this.removeItem((AppInfo) o);
    }

    // Items live in the activity's app list, so no backing list is passed on.
    public GridAdapter(DraggableGridViewPagerTestActivity activity, Context context) {
        super(context, R.layout.drag_order_item, (List) null);
        this.activity = activity;
    }

    public final void insertItem(final AppInfo appInfo, final int position) {
        this.activity.apps.add(position, appInfo);
    }

    /**
     * List.remove(Object) drops only the first element equal to appInfo.
     */
    public final void removeItem(final AppInfo appInfo) {
        this.activity.apps.remove(appInfo);
    }

    public final AppInfo getItemAt(final int position) {
        return (AppInfo) this.activity.apps.get(position);
    }

    public final int getCount() {
        return (this.activity.apps != null) ? this.activity.apps.size() : 0;
    }

    public final View getView(final int position, final View view, final ViewGroup viewGroup) {
        View itemView = view;
        // Reuses the recycled cell when one is given and inflates a new one only otherwise.
        if (itemView == null) {
            itemView = this.activity.getLayoutInflater().inflate(this.itemLayoutRes, viewGroup, false);
        }
        if (this.activity.apps != null) {
            final AppInfo appInfo = (AppInfo) this.activity.apps.get(position);
            final ImageView imageView = (ImageView) itemView.findViewById(R.id.drag_order_item_icon);
            ((TextView) itemView.findViewById(R.id.drag_order_item_title)).setText(appInfo.title);
            // A recycled bitmap can't be drawn, so it gets the default icon just like a missing
            // one.
            if (appInfo.iconBitmap == null || appInfo.iconBitmap.isRecycled()) {
                imageView.setImageDrawable(this.activity.defaultIcon);
            } else {
                imageView.setImageBitmap(appInfo.iconBitmap);
            }
            itemView.setTag(appInfo);
        }
        return itemView;
    }

}
