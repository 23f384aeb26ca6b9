/*
 * Exposes the activity's ordered list of switch IDs to a reorderable grid, where each cell shows
 * one switch's icon and label. A swap reorders that same list in place, and that is the order the
 * activity's toggle listener saves when editing ends.
 */
package com.rallalia.launcher.marshmallow.notificationtoolbar;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.rallalia.launcher.marshmallow.R;
import com.rallalia.launcher.marshmallow.launcher.font.FontEntryLoader;
import com.rallalia.launcher.marshmallow.switchwidget.SwitchViewImageView;
import com.rallalia.launcher.marshmallow.switchwidget.SwitchWidgetItem;
import com.rallalia.launcher.marshmallow.switchwidget.util.ReorderableListAdapter;
import com.rallalia.launcher.marshmallow.switchwidget.util.SwitchWidgetFactory;

import java.util.Collections;

final class WidgetGridAdapter implements ReorderableListAdapter {
    final NotificationToolbarMoreActivity activity;

    WidgetGridAdapter(NotificationToolbarMoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public final int getCount() {
        return this.activity.switchList.size();
    }

    @Override
    public final Object getItem(int position) {
        // Returns the position itself, not the switch ID stored there.
        return Integer.valueOf(position);
    }

    @Override
    public final View getView(int position) {
        // A new view is inflated on every call and none is reused.
        View itemView = View.inflate(this.activity, R.layout.switch_grid_item, null);
        SwitchViewImageView iconView = (SwitchViewImageView)itemView.findViewById(R.id.switch_item_icon);
        Context context = this.activity;
        // The list holds ID strings, and the factory turns the one at this position into the item
        // that supplies both the icon state and the label.
        SwitchWidgetItem switchItem = SwitchWidgetFactory.create(context, (String)this.activity.switchList.get(position));
        iconView.bindSwitch(switchItem);
        TextView labelView = (TextView)itemView.findViewById(R.id.switch_item_label);
        labelView.setText(switchItem.getLabel());
        Typeface typeface = FontEntryLoader.getTypeface(this.activity);
        // Without a custom font, the label keeps its layout's default typeface.
        if(typeface != null) {
            int typefaceStyle = FontEntryLoader.getTypefaceStyle(this.activity);
            labelView.setTypeface(typeface, typefaceStyle);
        }

        return itemView;
    }

    @Override
    public final void swapItems(int from, int to) {
        Collections.swap(this.activity.switchList, from, to);
    }
}
