/*
 * Row click handler for hibernate section headers that calls f() on the j instance
 * HibernateAdapter built for that header.
 */
package com.rallalia.launcher.marshmallow.lowidget.toolbox.battery;

import android.view.View;

import com.afollestad.materialdialogs.j;

final class DialogDismissListener implements View.OnClickListener {
    final HibernateAdapter adapter;
    private final j dialog;

    DialogDismissListener(HibernateAdapter adapter, j dialog) {
        this.adapter = adapter;
        this.dialog = dialog;
    }

    public final void onClick(View view) {
        this.dialog.f();
    }
}
