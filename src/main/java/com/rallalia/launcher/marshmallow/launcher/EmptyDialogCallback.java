/*
 * Overrides a only to hand the dialog to the superclass, adding no behavior of its own.
 */
package com.rallalia.launcher.marshmallow.launcher;

import com.afollestad.materialdialogs.f;
import com.afollestad.materialdialogs.k;

final class EmptyDialogCallback extends k {
    EmptyDialogCallback() {
    }

    public final void a(f dialog) {
        super.a(dialog);
    }
}
