/*
 * Row tap handler for hibernate app rows that toggles the row's checkbox and copies the result
 * into its HibernateItem.
 */
package com.rallalia.launcher.marshmallow.lowidget.toolbox.battery;

import android.view.View;
import android.widget.CheckBox;

final class RowClickListener implements View.OnClickListener
{
    private final CheckBox checkBox;
    private final HibernateItem item;
    final HibernateAdapter adapter;

    RowClickListener(HibernateAdapter adapter, CheckBox checkBox, HibernateItem item) {
        this.adapter = adapter;
        this.checkBox = checkBox;
        this.item = item;
    }

    public final void onClick(View view) {
        // 0 is View.VISIBLE, so rows whose checkbox is hidden, colorIndex 1 in HibernateAdapter,
        // ignore taps.
        if (this.checkBox.getVisibility() == 0) {
            this.checkBox.toggle();
            this.item.checked = this.checkBox.isChecked();
        }
    }
}
