/*
 * Holds the paged view it was built with, while its a override only forwards the dialog to the
 * superclass.
 */
package com.rallalia.launcher.marshmallow.launcher;

import com.afollestad.materialdialogs.f;
import com.afollestad.materialdialogs.k;

final class ThemeDialogCallback extends k {
    final EditModePagedView pagedView;

    ThemeDialogCallback(EditModePagedView editModePagedView) {
        pagedView = editModePagedView;
    }

    public final void a(f dialog) {
        super.a(dialog);
    }
}
