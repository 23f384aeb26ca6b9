/*
 * A dialog callback whose a(f) only calls the superclass and adds nothing of its own.
 */
package com.rallalia.launcher.marshmallow.launcher;

import com.afollestad.materialdialogs.f;
import com.afollestad.materialdialogs.k;

final class SimpleDialogCallback extends k {
    SimpleDialogCallback() {
    }

    public final void a(f fVar) {
        super.a(fVar);
    }
}
