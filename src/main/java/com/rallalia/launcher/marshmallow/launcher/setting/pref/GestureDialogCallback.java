/*
 * Subclass of the library class k. Its override of a first runs the superclass version, then calls
 * GestureAndButtonsPrefActivity.requestDeviceAdmin, passing the stored activity twice and the mode
 * given at construction.
 */
package com.rallalia.launcher.marshmallow.launcher.setting.pref;

final class GestureDialogCallback extends com.afollestad.materialdialogs.k {
    final GestureAndButtonsPrefActivity activity;
    private final int dialogMode;

    GestureDialogCallback(GestureAndButtonsPrefActivity activity, int dialogMode) {
        this.activity = activity;
        this.dialogMode = dialogMode;
    }

    @Override
    public final void a(com.afollestad.materialdialogs.f dialog) {
        super.a(dialog);
        GestureAndButtonsPrefActivity.requestDeviceAdmin(this.activity, this.activity, this.dialogMode);
    }
}
