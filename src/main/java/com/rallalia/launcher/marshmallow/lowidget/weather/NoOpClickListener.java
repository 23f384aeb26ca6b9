/*
 * Click listener that does nothing. MainView attaches it to the date area so taps there are
 * consumed without effect.
 */
package com.rallalia.launcher.marshmallow.lowidget.weather;

import android.view.View;

final class NoOpClickListener implements View.OnClickListener {
    final MainView owner;

    NoOpClickListener(MainView view) {
        this.owner = view;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
    }
}
