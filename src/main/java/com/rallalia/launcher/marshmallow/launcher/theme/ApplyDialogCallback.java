/*
 * Callback of type k for the apply prompt that IconThemeApplyActivity shows. Its a method applies
 * the theme, returns RESULT_OK and finishes the activity. Its b method only finishes the activity,
 * so the caller never gets an OK result from it.
 */
package com.rallalia.launcher.marshmallow.launcher.theme;

import android.app.Activity;

import com.afollestad.materialdialogs.f;
import com.afollestad.materialdialogs.k;

final class ApplyDialogCallback extends k {

    final IconThemeApplyActivity activity;

    ApplyDialogCallback(IconThemeApplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void a(f dialog) {
        super.a(dialog);
        // applyTheme only posts the work, so the preference writes and the wallpaper change run
        // after this method has returned.
        activity.applyTheme();
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    @Override
    public final void b(f dialog) {
        super.b(dialog);
        activity.finish();
    }
}
