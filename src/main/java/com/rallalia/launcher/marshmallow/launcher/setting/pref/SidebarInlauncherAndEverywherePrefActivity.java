/*
 * Builds the combined sidebar settings screen from XML and attaches a listener to each preference
 * it finds, skipping any the XML lacks. The listeners share this activity's package-private
 * fields. The transparent checkbox and the opacity seek bar keep each other in step, and the
 * enable switch's listener reads the switch's old state. The adjust listener stores the
 * drag-handle editor in handleDialog, which onStop hides and onConfigurationChanged re-bounds.
 * Without the premium key, both background colour pickers get the premium layout; clicks that no
 * listener consumes reach onPreferenceTreeClick, which reports them.
 */
package com.rallalia.launcher.marshmallow.launcher.setting.pref;

import android.app.ActionBar;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;
import android.view.MenuItem;

import com.android.colorpicker.ColorPickerPreference;
import com.rallalia.launcher.marshmallow.R;
import com.rallalia.launcher.marshmallow.launcher.LauncherSetting;
import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;
import com.rallalia.launcher.marshmallow.launcher.util.PackageUtils;
import com.rallalia.launcher.marshmallow.launcher.setting.sub.IconListPreference;
import com.rallalia.launcher.marshmallow.sidebar.ui.DragHandleView;
import com.rallalia.launcher.marshmallow.sidebar.ui.SeekBarPreference;

public class SidebarInlauncherAndEverywherePrefActivity extends PreferenceActivity {
    /**
     * Set by AdjustHandleClickListener on each adjust click. It is null until the first click and
     * again after onDestroy.
     */
    DragHandleView handleDialog;
    /**
     * Starts at the stored opacity. DragHandleTransparentClickListener moves it to 0 or 100.
     */
    SeekBarPreference handleOpacityPref;
    /**
     * DragHandleEnableChangeListener reads its checked state as the state before the change.
     */
    SwitchPreference dragHandleEnablePref;
    /**
     * DragHandleOpacityChangeListener unticks it whenever a nonzero opacity is chosen.
     */
    CheckBoxPreference handleTransparentPref;
    /**
     * SidebarStyleChangeListener hands this picker a new default colour when the sidebar style
     * changes.
     */
    ColorPickerPreference inLauncherColorPref;
    private Preference adjustHandlePref;
    /**
     * Set once in onCreate from PackageUtils.hasPremiumKey.
     */
    private boolean premiumUnlocked = false;
    private ColorPickerPreference everywhereColorPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // LauncherSetting's preference listening is off while the XML inflates and back on
        // afterwards, so the inflation must stay between these two calls.
        LauncherSetting.setPreferenceListening(false);
        addPreferencesFromResource(R.xml.sidebar_inlauncher_and_everywhere);
        LauncherSetting.setPreferenceListening(true);
        premiumUnlocked = PackageUtils.hasPremiumKey(this, "com.rallalia.launcher.marshmallow.prime",
                "com.rallalia.launcher.marshmallow.PREMIUN_KEY");
        IconListPreference sidebarStylePref = (IconListPreference) findPreference("pref_sidebar_style");
        if (sidebarStylePref != null) {
            // Style changes reset the in-launcher colour picker, which is looked up just below.
            sidebarStylePref.setOnPreferenceChangeListener(new SidebarStyleChangeListener(this));
        }
        // Neither colour picker is null-checked. Both must exist in the XML when the premium key
        // is missing, since the premium setup below uses them directly.
        this.inLauncherColorPref = (ColorPickerPreference) findPreference("pref_side_bar_inlauncher_background_color");
        CheckBoxPreference googlenowPref = (CheckBoxPreference) findPreference("pref_enable_allow_swipe_left");
        if (googlenowPref != null) {
            // The combined screen uses the listener that runs checkPrime before it applies the
            // swipe-left setting.
            googlenowPref.setOnPreferenceClickListener(new SidebarEverywhereGoogleNowClickListener(this, googlenowPref));
        }
        this.everywhereColorPref = (ColorPickerPreference) findPreference("pref_side_bar_background_color");
        PreferenceScreen handleSettingPref = (PreferenceScreen) findPreference("sidebar_drag_handle_setting");
        if (handleSettingPref != null) {
            handleSettingPref.setOnPreferenceClickListener(new DragHandleSettingClickListener(this, handleSettingPref));
        }
        this.handleTransparentPref = (CheckBoxPreference) findPreference("pref_drag_handle_transparent");
        if (this.handleTransparentPref != null) {
            this.handleTransparentPref.setOnPreferenceClickListener(new DragHandleTransparentClickListener(this));
        }
        this.dragHandleEnablePref = (SwitchPreference) findPreference("drag_handle_enable");
        if (this.dragHandleEnablePref != null) {
            this.dragHandleEnablePref.setOnPreferenceChangeListener(new DragHandleEnableChangeListener(this));
        }
        this.adjustHandlePref = findPreference("adjust_handle");
        if (this.adjustHandlePref != null) {
            this.adjustHandlePref.setOnPreferenceClickListener(new AdjustHandleClickListener(this));
        }
        this.handleOpacityPref = (SeekBarPreference) findPreference("drag_handle_opacity");
        if (this.handleOpacityPref != null) {
            // The stored opacity is set before the change listener is attached, so this call
            // cannot reach DragHandleOpacityChangeListener.
            this.handleOpacityPref.setProgress(SettingsPrefs.getDragHandleOpacity(this));
            this.handleOpacityPref.setOnPreferenceChangeListener(new DragHandleOpacityChangeListener(this));
        }

        // Without the premium key both colour pickers get the gated layout
        if (!this.premiumUnlocked) {
            this.inLauncherColorPref.setLayoutResource(R.layout.preference_premium);
            LauncherSetting.setupPremiumPreference(this, this.inLauncherColorPref);
            this.everywhereColorPref.setLayoutResource(R.layout.preference_premium);
            LauncherSetting.setupPremiumPreference(this, this.everywhereColorPref);
        }
        ActionBar aBar = getActionBar();
        if (aBar != null) {
            aBar.setHomeButtonEnabled(true);
            aBar.setDisplayHomeAsUpEnabled(true);
            aBar.setDisplayShowHomeEnabled(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.b.a.b_2.b(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        com.b.a.b_2.a(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Home or another screen in front: the handle editor, a window over every app, goes
        // unsaved, as at Back
        if (this.handleDialog != null) {
            this.handleDialog.hide();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        LauncherSetting.onAnyPreferenceClick();
        // Each picker is matched by identity, and a click on either is reported to LauncherSetting
        // as a premium click.
        if (preference == this.inLauncherColorPref) {
            preference.getKey();
            LauncherSetting.premiumPreferenceClicked();
        } else if (preference == this.everywhereColorPref) {
            preference.getKey();
            LauncherSetting.premiumPreferenceClicked();
        }
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }

    /** The handle sub-screen Android shows again on the rebuilt screen gets its title bar as a click gives it. */
    @Override
    protected void onRestoreInstanceState(Bundle state) {
        super.onRestoreInstanceState(state);
        LauncherSetting.openScreen((PreferenceScreen) findPreference("sidebar_drag_handle_setting"));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only an editor that is currently shown gets its bounds applied again for the new
        // configuration.
        if (this.handleDialog != null && this.handleDialog.isShown()) {
            this.handleDialog.applyPercentBounds();
        }
    }

    @Override
    protected void onDestroy() {
        // From here on, the listeners' shared fields read null. The opacity listener and the
        // transparent listener check their field for null before using it.
        super.onDestroy();
        this.inLauncherColorPref = null;
        this.everywhereColorPref = null;
        this.adjustHandlePref = null;
        this.handleDialog = null;
        this.handleOpacityPref = null;
        this.dragHandleEnablePref = null;
        this.handleTransparentPref = null;
    }
}
