/*
 * Applies the folder grid size picked in a dialog with two number pickers. When a(f) runs, the row
 * and column values are copied into the settings activity's deviceProfile and saved through
 * SettingsPrefs. They are then shown as the folder grid preference's summary, so the live profile,
 * the stored prefs and the visible text all hold the same pair.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.app.Activity;
import android.widget.NumberPicker;

import com.afollestad.materialdialogs.f;
import com.afollestad.materialdialogs.k;
import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;

final class FolderGridDialogCallback extends k {
    final LauncherSetting launcherSetting;
    private final NumberPicker rowPicker;
    private final NumberPicker columnPicker;
    /**
     * The context for the SettingsPrefs writes. It is kept apart from launcherSetting, which owns
     * the profile and the summary preference.
     */
    private final Activity activity;

    FolderGridDialogCallback(LauncherSetting launcherSetting, NumberPicker rowPicker,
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
        String str = "folderNumRows=" + this.rowPicker.getValue() + "folderNumColumns=" + this.columnPicker.getValue();
        // The profile is set first because the summary below is built from these fields, not from
        // the pickers.
        this.launcherSetting.deviceProfile.folderNumRows = this.rowPicker.getValue();
        this.launcherSetting.deviceProfile.folderNumColumns = this.columnPicker.getValue();
        SettingsPrefs.setFolderRows(this.activity, this.rowPicker.getValue());
        SettingsPrefs.setFolderColumns(this.activity, this.columnPicker.getValue());
        // Rows come before columns, so 3 rows and 4 columns give "3 x 4".
        this.launcherSetting.folderGridPreference.setSummary(new StringBuilder(String.valueOf(this.launcherSetting.deviceProfile.folderNumRows)).append(
                " x ").append(this.launcherSetting.deviceProfile.folderNumColumns).toString());
    }
}
