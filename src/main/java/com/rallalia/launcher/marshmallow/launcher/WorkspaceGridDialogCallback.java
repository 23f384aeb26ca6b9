/*
 * Applies the desktop grid size picked with two number pickers when a(f) runs. The row and column
 * values go to the settings activity's deviceProfile numRows and numColumns, are saved through
 * SettingsPrefs, and appear as the desktop grid preference's summary.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.app.Activity;
import android.widget.NumberPicker;

import com.afollestad.materialdialogs.f;
import com.afollestad.materialdialogs.k;
import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;

final class WorkspaceGridDialogCallback extends k {
    final LauncherSetting launcherSetting;
    private final NumberPicker rowPicker;
    private final NumberPicker columnPicker;
    private final Activity activity;

    WorkspaceGridDialogCallback(LauncherSetting launcherSetting, NumberPicker rowPicker,
                                NumberPicker columnPicker, Activity activity) {
        this.launcherSetting = launcherSetting;
        this.rowPicker = rowPicker;
        this.columnPicker = columnPicker;
        this.activity = activity;
    }

    public final void a(f fVar) {
        super.a(fVar);
        // a number typed into a picker counts once its field lets go of the focus
        this.rowPicker.clearFocus();
        this.columnPicker.clearFocus();
        // The profile fields are set before the summary, which is built from them rather than from
        // the pickers.
        this.launcherSetting.deviceProfile.numRows = this.rowPicker.getValue();
        this.launcherSetting.deviceProfile.numColumns = this.columnPicker.getValue();
        // The values are saved against activity, while the profile and the summary belong to
        // launcherSetting.
        SettingsPrefs.setWorkspaceRows(this.activity, this.rowPicker.getValue());
        SettingsPrefs.setWorkspaceColumns(this.activity, this.columnPicker.getValue());
        // Rows come first, so 5 rows and 4 columns give "5 x 4".
        this.launcherSetting.desktopGridPreference.setSummary(new StringBuilder(String.valueOf(this.launcherSetting.deviceProfile.numRows)).append(" x ").append(this.launcherSetting.deviceProfile.numColumns).toString());
    }
}
