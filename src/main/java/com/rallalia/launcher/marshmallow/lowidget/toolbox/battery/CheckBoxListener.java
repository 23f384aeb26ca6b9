/*
 * Copies a hibernate row checkbox's new state into its HibernateItem, so the checked flags that
 * HibernateClickListener scans match what the user sees.
 */
package com.rallalia.launcher.marshmallow.lowidget.toolbox.battery;

import android.view.View;
import android.widget.CheckBox;

final class CheckBoxListener implements View.OnClickListener {
    final HibernateAdapter adapter;
    private final HibernateItem item;

    CheckBoxListener(HibernateAdapter adapter, HibernateItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    public final void onClick(View view) {
        // The clicked view must be the CheckBox this listener was set on.
        CheckBox checkBox = (CheckBox)view;
        this.item.checked = checkBox.isChecked();
    }
}
