/*
 * When a runs, hands the dialog to the superclass first and then opens LauncherSetting with the
 * paged view's context.
 */
package com.rallalia.launcher.marshmallow.launcher;

import com.afollestad.materialdialogs.f;
import com.afollestad.materialdialogs.k;

final class SettingsDialogCallback extends k {
    final EditModePagedView pagedView;

    SettingsDialogCallback(EditModePagedView editModePagedView) {
        pagedView = editModePagedView;
    }

    public final void a(f dialog) {
        super.a(dialog);
        LauncherSetting.launch(pagedView.getContext());
    }
}
