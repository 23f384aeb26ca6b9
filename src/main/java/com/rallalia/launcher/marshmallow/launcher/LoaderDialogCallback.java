/*
 * Callback built by ProgressDialogClickListener around the same loader the dialog tracks. Its b
 * override first runs the superclass version, then cancels that FontEntryLoader.
 */
package com.rallalia.launcher.marshmallow.launcher;

import com.afollestad.materialdialogs.f;
import com.afollestad.materialdialogs.k;
import com.rallalia.launcher.marshmallow.launcher.font.FontEntryLoader;

final class LoaderDialogCallback extends k {

    final ProgressDialogClickListener parent;
    private final FontEntryLoader loader;

    LoaderDialogCallback(ProgressDialogClickListener parent, FontEntryLoader loader) {
        this.parent = parent;
        this.loader = loader;
    }

    @Override
    public void b(f dialog) {
        super.b(dialog);
        loader.cancel();
    }
}
