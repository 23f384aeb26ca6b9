/*
 * Click listener whose onClick does nothing. ColorThemeConfigActivity puts it on the footer's
 * cacel button, so clicks there change nothing.
 */
package com.rallalia.launcher.marshmallow.launcher.theme;

import android.view.View;

final class NoOpClickListener implements View.OnClickListener {

    final ColorThemeConfigActivity activity;

    NoOpClickListener(ColorThemeConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View button) {
    }
}
