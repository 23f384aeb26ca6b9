/*
 * When the view it is attached to is clicked, moves the held LockerThemeTabActivity to its first
 * page by calling selectPage(0).
 */
package com.rallalia.launcher.marshmallow.launcher.theme.store;

import android.view.View;

final class LockerThemeTabFirstClickListener implements View.OnClickListener {
    final LockerThemeTabActivity tabActivity;

    LockerThemeTabFirstClickListener(final LockerThemeTabActivity tabActivity) {
        this.tabActivity = tabActivity;
    }

    @Override
    public final void onClick(final View v) {
        this.tabActivity.selectPage(0);
    }
}
