package com.rallalia.launcher.marshmallow.launcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.j;
import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;
import com.rallalia.launcher.marshmallow.launcher.setting.sub.IconListPreference;
import com.rallalia.launcher.marshmallow.launcher.util.ViewModeLabels;

/**
 * The app drawer's settings: its grid in portrait and landscape, background opacity and colour,
 * orientation, transition and theme, its icons and labels, its app groups and A-Z ruler. The grid dialogs keep the values
 * they set in a grid profile of this screen's own.
 */
public class DrawerPrefActivity extends PreferenceActivity {
    LauncherGridProfile gridProfile;
    Preference portraitGridPref;
    Preference landscapeGridPref;
    Preference opacityPref;
    IconListPreference transitionPref;
    IconListPreference themePref;
    CheckBoxPreference switchPref;
    Preference colorPref;
    Preference horizontalOnlyPref;
    /** Height of the launcher's desktop, handed to the icon and label preview. */
    int workspaceNormalHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.drawer_settings);
        // Back in front, the launcher builds its drawer again from what is set here.
        LauncherSetting.setSettingsChanged(true);
        workspaceNormalHeight = getIntent().getIntExtra("extra_workspace_height", 0);
        gridProfile = new GridProvider(this).getProfile();
        gridProfile.numRows = SettingsPrefs.getDrawerRows(this);
        gridProfile.numColumns = SettingsPrefs.getDrawerColumns(this);

        portraitGridPref = findPreference("pref_drawer_grid_portrait");
        portraitGridPref.setSummary(gridProfile.numRows + " x " + gridProfile.numColumns);
        portraitGridPref.setOnPreferenceClickListener(new DrawerPrefToggleClickListener(this));
        landscapeGridPref = findPreference("pref_drawer_grid_landscape");
        readLandscapeGrid();
        landscapeGridPref.setOnPreferenceClickListener(new DrawerPrefRefreshClickListener(this));
        opacityPref = findPreference("pref_drawer_bg_opacity");
        opacityPref.setSummary((255 - SettingsPrefs.getDrawerBgTransparency(this)) * 100 / 255 + "%");
        opacityPref.setOnPreferenceClickListener(new DrawerPrefBackgroundClickListener(this));

        ListPreference orientation = (ListPreference) findPreference("pref_drawer_slide_orientation");
        orientation.setSummary(ViewModeLabels.getModeLabel(this, orientation.getValue()));
        orientation.setOnPreferenceChangeListener(new DrawerPrefOrientationChangeListener(this));
        horizontalOnlyPref = findPreference("pref_drawer_page_indicator");
        horizontalOnlyPref.setEnabled("Horizontal".equals(orientation.getValue()));

        transitionPref = (IconListPreference) findPreference("pref_drawer_style");
        transitionPref.setOnPreferenceChangeListener(new DrawerPrefTransitionChangeListener(this));
        themePref = (IconListPreference) findPreference("pref_drawer_theme");
        // A theme picked on its own sets the drawer's colours, as the transition's theme does.
        themePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                applyTheme(themePref, (String) newValue);
                return true;
            }
        });
        colorPref = findPreference("pref_drawer_color");
        switchPref = (CheckBoxPreference) findPreference("pref_drawer_black_background");
        switchPref.setOnPreferenceClickListener(new DrawerPrefIconColorClickListener(this));
        findPreference("pref_drawer_icon_label").setOnPreferenceClickListener(new DrawerPrefIconLabelClickListener(this));
        findPreference("pref_drawer_groups").setOnPreferenceClickListener(new DrawerPrefGroupsClickListener(this));
    }

    /**
     * Back from the sorting screen, which sets the same layout, style and ruler, they show as set.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ListPreference orientation = (ListPreference) findPreference("pref_drawer_slide_orientation");
        orientation.setValue(SettingsPrefs.getDrawerLayoutMode(this));
        orientation.setSummary(ViewModeLabels.getModeLabel(this, orientation.getValue()));
        horizontalOnlyPref.setEnabled("Horizontal".equals(orientation.getValue()));
        transitionPref.setSelectedValue(SettingsPrefs.getDrawerStyle(this));
        ((CheckBoxPreference) findPreference("pref_drawer_enable_quick_A_Z_bar")).setChecked(SettingsPrefs.isRulerEnabled(this));
    }

    /**
     * The drawer colours of a theme: "dark" gives a black drawer with white labels, any other
     * theme a white drawer with black labels.
     */
    static void applyTheme(IconListPreference preference, String theme) {
        Context context = preference.getContext();
        boolean dark = "dark".equals(theme);
        SettingsPrefs.setDrawerColor(context, dark ? 0xff000000 : 0xffffffff);
        SettingsPrefs.setDrawerLabelColor(context, dark ? 0xffffffff : 0xff000000);
        // the drawer menu's Appearance shows the pick too
        SettingsPrefs.setDrawerColorType(context, dark ? "Dark" : "Light");
    }

    /**
     * The landscape grid as the turned drawer takes it (the portrait one until one is chosen),
     * shown on its row.
     */
    final void readLandscapeGrid() {
        gridProfile.numLandscapeRows = SettingsPrefs.getDrawerLandscapeRows(this);
        gridProfile.numLandscapeColumns = SettingsPrefs.getDrawerLandscapeColumns(this);
        landscapeGridPref.setSummary(gridProfile.numLandscapeRows + " x " + gridProfile.numLandscapeColumns);
    }

    /** Drawer rows and columns in portrait (DrawerPrefToggleClickListener). */
    static void showPortraitGridDialog(DrawerPrefActivity activity, Activity dpActivity) {
        View view = dpActivity.getLayoutInflater().inflate(R.layout.preference_grid_picker, null);
        NumberPicker rows = gridPicker(view, R.id.grid_rows, activity.gridProfile.numRows);
        NumberPicker columns = gridPicker(view, R.id.grid_columns, activity.gridProfile.numColumns);
        new j(dpActivity).a(R.string.drawer_grid_portrait_title).a(view).c(R.string.md_ok_label).d(R.string.md_cancel_label)
                .a(new DrawerPrefGridPortraitDialog(activity, rows, columns, dpActivity)).f();
    }

    /** Drawer rows and columns in landscape (DrawerPrefRefreshClickListener). */
    static void showLandscapeGridDialog(DrawerPrefActivity activity, Activity dpActivity) {
        View view = dpActivity.getLayoutInflater().inflate(R.layout.preference_grid_picker, null);
        NumberPicker rows = gridPicker(view, R.id.grid_rows, activity.gridProfile.numLandscapeRows);
        NumberPicker columns = gridPicker(view, R.id.grid_columns, activity.gridProfile.numLandscapeColumns);
        new j(dpActivity).a(R.string.drawer_grid_landscape_title).a(view).c(R.string.md_ok_label).d(R.string.md_cancel_label)
                .a(new DrawerPrefGridLandscapeDialog(activity, rows, columns, dpActivity)).f();
    }

    /** 2 to 10 cells a side. */
    private static NumberPicker gridPicker(View view, int id, int value) {
        NumberPicker picker = (NumberPicker) view.findViewById(id);
        picker.setMinValue(2);
        picker.setMaxValue(10);
        picker.setValue(value);
        return picker;
    }

    /** Background opacity from 0 to 255 (DrawerPrefBackgroundClickListener). */
    static void showOpacityDialog(DrawerPrefActivity activity, Activity dpActivity) {
        View view = dpActivity.getLayoutInflater().inflate(R.layout.seekbar_dialog, null);
        SeekBar seekBar = (SeekBar) view.findViewById(R.id.scale_seekbar);
        TextView label = (TextView) view.findViewById(R.id.scale_label);
        seekBar.setMax(255);
        seekBar.setOnSeekBarChangeListener(new DrawerPrefOpacitySeekListener(activity, label));
        seekBar.setProgress(255 - SettingsPrefs.getDrawerBgTransparency(dpActivity));
        label.setText(seekBar.getProgress() * 100 / 255 + "%");
        new j(dpActivity).a(R.string.drawer_opacity_title).a(view).c(R.string.md_ok_label).d(R.string.md_cancel_label)
                .a(new DrawerPrefOpacityDialog(activity, dpActivity, seekBar)).f();
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, DrawerPrefActivity.class));
    }
}
