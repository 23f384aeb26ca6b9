/*
 * When the view it is attached to is clicked, switches the held ThemeTabActivity to its first tab
 * by calling setCurrentTab(0).
 */
package com.rallalia.launcher.marshmallow.launcher.theme.store;

import android.view.View;

final class ThemeTabFirstClickListener implements View.OnClickListener {
    final ThemeTabActivity tabActivity;

    ThemeTabFirstClickListener(final ThemeTabActivity tabActivity) {
        this.tabActivity = tabActivity;
    }

    @Override
    public final void onClick(final View v) {
        this.tabActivity.setCurrentTab(0);
    }
}
