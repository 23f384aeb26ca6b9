/*
 * When the view it is attached to is clicked, switches the held ThemeTabActivity to its second tab
 * by calling setCurrentTab(1).
 */
package com.rallalia.launcher.marshmallow.launcher.theme.store;

import android.view.View;

final class ThemeTabSecondClickListener implements View.OnClickListener {
    final ThemeTabActivity tabActivity;

    ThemeTabSecondClickListener(final ThemeTabActivity tabActivity) {
        this.tabActivity = tabActivity;
    }

    @Override
    public final void onClick(final View view) {
        this.tabActivity.setCurrentTab(1);
    }
}
