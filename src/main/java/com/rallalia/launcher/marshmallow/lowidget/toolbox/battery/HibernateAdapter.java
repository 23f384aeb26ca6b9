/*
 * List adapter for the hibernate screen that renders the activity's visibleItems as two view
 * types. Kind 1 items are section headers: pinned while scrolling, with a j builder whose texts
 * depend on colorIndex handed to DialogDismissListener. Kind 0 items are app rows with an icon and
 * a checkbox. colorIndex also picks header colors, and app rows with colorIndex 1 get no checkbox,
 * so they cannot be selected.
 */
package com.rallalia.launcher.marshmallow.lowidget.toolbox.battery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.j;
import com.rallalia.launcher.marshmallow.R;

final class HibernateAdapter extends BaseAdapter implements PinnedSectionListAdapter
{
    final HibernateActivity activity;
    /**
     * Indexed by colorIndex modulo its length, e.g. a colorIndex of 5 uses entry 1.
     */
    public final int[] colors = { R.color.hibernate_section_running, R.color.hibernate_section_system, R.color.hibernate_section_frozen, R.color.hibernate_section_other };
    private LayoutInflater inflater;

    public HibernateAdapter(HibernateActivity activity, Context context) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(context);
    }

    public final View getView(int position, View view, ViewGroup parent) {
        // Both kinds inflate the same layout, so each branch below sets the visibility of the
        // icon, arrow and checkbox itself.
        if (view == null) {
            view = this.inflater.inflate(R.layout.toolbox_hibernate_item, null);
        }

        HibernateItem item = (HibernateItem)this.activity.visibleItems.get(position);
        ImageView iconView = (ImageView)view.findViewById(R.id.icon);
        TextView labelView = (TextView)view.findViewById(R.id.app_name);
        CheckBox checkBox = (CheckBox)view.findViewById(R.id.checkbox);
        RelativeLayout rowLayout = (RelativeLayout)view.findViewById(R.id.row_container);
        ImageView arrowView = (ImageView)view.findViewById(R.id.arrow_display);
        labelView.setText(item.label);


        if (item.kind == 1) {
            // A new builder is made on each bind with this header's texts; only colorIndex 0 and 1
            // get a message.
            Object dialogBuilder = new j(this.activity);
            iconView.setVisibility(View.INVISIBLE);
            arrowView.setVisibility(View.VISIBLE);
            checkBox.setVisibility(View.INVISIBLE);
            ((j)dialogBuilder).a(this.activity.getString(R.string.hibernate_section_info_title)).c(this.activity.getString(R.string.hibernate_section_info_ok));


            if (item.colorIndex == 0) {
                ((j)dialogBuilder).b(this.activity.getString(R.string.hibernate_section_running_info));
            } else if (item.colorIndex == 1) {
                ((j)dialogBuilder).b(this.activity.getString(R.string.hibernate_section_system_info));
            }
            rowLayout.setOnClickListener(new DialogDismissListener(this,(j) dialogBuilder));
            // Only headers get a background color set here; app rows keep the layout's background.
            view.setBackgroundColor(this.activity.getResources().getColor(this.colors[(item.colorIndex % this.colors.length)]));
            return view;
        }
        iconView.setImageDrawable(item.icon);
        arrowView.setVisibility(View.INVISIBLE);
        // A hidden checkbox also makes RowClickListener ignore taps on the row, so colorIndex 1
        // apps can never be checked.
        if (item.colorIndex == 1)
            checkBox.setVisibility(View.INVISIBLE);
        else {
            checkBox.setVisibility(View.VISIBLE);
            checkBox.setChecked(item.checked);
            // New listeners on each bind make the checkbox and row write to this item, not to the
            // one a recycled view showed before.
            checkBox.setOnClickListener(new CheckBoxListener(this, item));
        }
        rowLayout.setOnClickListener(new RowClickListener(this, checkBox, item));
        return view;
    }

    public final int getViewTypeCount() {
        // Must cover every kind value, 0 and 1, because getItemViewType returns kind directly as
        // the view type.
        return 2;
    }

    public final int getItemViewType(int position) {
        return ((HibernateItem)this.activity.visibleItems.get(position)).kind;
    }

    @Override
    public final boolean isItemViewTypePinned(int viewType) {
        // Only headers pin to the top while the list scrolls.
        return viewType == 1;
    }

    public final int getCount() {
        return this.activity.visibleItems.size();
    }

    public final Object getItem(int position) {
        // Always returns null, so callers have to read items from the activity's visibleItems
        // instead.
        return null;
    }

    public final long getItemId(int position) {
        return 0L;
    }
}
