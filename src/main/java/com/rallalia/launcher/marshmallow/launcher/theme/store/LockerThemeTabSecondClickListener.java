/*
 * When the view it is attached to is clicked, moves the held LockerThemeTabActivity to its second
 * page by calling selectPage(1).
 */
package com.rallalia.launcher.marshmallow.launcher.theme.store;

import android.view.View;

final class LockerThemeTabSecondClickListener implements View.OnClickListener {
    final LockerThemeTabActivity tabActivity;

    LockerThemeTabSecondClickListener(final LockerThemeTabActivity tabActivity) {
        this.tabActivity = tabActivity;
    }

    @Override
    public final void onClick(final View view) {
        this.tabActivity.selectPage(1);
    }
}
