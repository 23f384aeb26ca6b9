/*
 * Passes each int delivered to a straight to SettingsPrefs.setColor, together with the launcher
 * held by the paged view it was built with.
 */
package com.rallalia.launcher.marshmallow.launcher;

import com.android.colorpicker.d;
import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;

final class ColorChangeListener implements d {
    final EditModePagedView pagedView;

    ColorChangeListener(EditModePagedView editModePagedView) {
        pagedView = editModePagedView;
    }

    public final void a(int i) {
        SettingsPrefs.setColor(pagedView.launcher, i);
    }
}
