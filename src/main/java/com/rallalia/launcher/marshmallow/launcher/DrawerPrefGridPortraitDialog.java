/*
 * Subclass of k whose a override, after calling the superclass's a, saves the drawer's portrait
 * grid from two number pickers. It copies rows and columns into the activity's gridProfile and
 * persists them through SettingsPrefs, with dpActivity as context. It then updates the portrait
 * grid preference's summary, and refreshes the landscape grid last.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.app.Activity;
import android.widget.NumberPicker;

import com.afollestad.materialdialogs.f;
import com.afollestad.materialdialogs.k;
import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;

final class DrawerPrefGridPortraitDialog extends k {
    final DrawerPrefActivity activity;
    private final NumberPicker rowPicker;
    private final NumberPicker columnPicker;
    private final Activity dpActivity;

    DrawerPrefGridPortraitDialog(DrawerPrefActivity activity, NumberPicker rowPicker, NumberPicker columnPicker, Activity dpActivity) {
        this.activity = activity;
        this.rowPicker = rowPicker;
        this.columnPicker = columnPicker;
        this.dpActivity = dpActivity;
    }

    @Override
    public final void a(f dialog) {
        super.a(dialog);
        // a number typed into a picker counts once its field lets go of the focus
        this.rowPicker.clearFocus();
        this.columnPicker.clearFocus();
        String message = "numRows=" + this.rowPicker.getValue() + "numColumns=" + this.columnPicker.getValue();
        // gridProfile keeps the in-memory grid in step with what SettingsPrefs stores just below.
        this.activity.gridProfile.numRows = this.rowPicker.getValue();
        this.activity.gridProfile.numColumns = this.columnPicker.getValue();
        SettingsPrefs.setDrawerRows(this.dpActivity, this.rowPicker.getValue());
        SettingsPrefs.setDrawerColumns(this.dpActivity, this.columnPicker.getValue());
        // Summary lists rows then columns: 6 rows and 5 columns read "6 x 5".
        this.activity.portraitGridPref.setSummary((new StringBuilder(String.valueOf(this.rowPicker.getValue()))).append(" x ").append(this.columnPicker.getValue()).toString());
        // a landscape grid not chosen yet is this one, and its row says so
        this.activity.readLandscapeGrid();
    }
}
