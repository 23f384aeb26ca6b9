/*
 * Remembers which theme item was picked and opens a confirmation dialog. That dialog's callback,
 * UpdateDialogCallback, later reads selectedIndex.
 */
package com.rallalia.launcher.marshmallow.launcher;

import com.afollestad.materialdialogs.j;
import com.afollestad.materialdialogs.p;

final class ItemSelectionDialogListener implements p {
    int selectedIndex;
    final LauncherSetting launcherSetting;

    ItemSelectionDialogListener(LauncherSetting launcherSetting) {
        this.launcherSetting = launcherSetting;
    }

    public final boolean a(int i) {
        // The index is stored before the dialog is built, so UpdateDialogCallback sees this pick.
        selectedIndex = i;
        // The dialog is kept in the static themeDialog so that UpdateDialogCallback can dismiss
        // it.
        LauncherSetting.themeDialog = new j(this.launcherSetting).a(R.string.theme).b(R.string.set_theme).c(R.string.yes).d(R.string.no).a(new UpdateDialogCallback(this)).f();
        return false;
    }
}
