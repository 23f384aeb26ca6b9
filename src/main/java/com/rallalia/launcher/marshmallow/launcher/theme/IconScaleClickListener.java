package com.rallalia.launcher.marshmallow.launcher.theme;

import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.j;
import com.rallalia.launcher.marshmallow.launcher.R;

/**
 * Opens a seek bar dialog for the icon scale; the value is stored only by IconScaleDialogCallback.
 */
final class IconScaleClickListener implements Preference.OnPreferenceClickListener {

    final ColorThemeConfigActivity activity;
    private final Preference preference;

    IconScaleClickListener(ColorThemeConfigActivity activity, Preference preference) {
        this.activity = activity;
        this.preference = preference;
    }

    @Override
    public final boolean onPreferenceClick(Preference clickedPref) {
        View promptView = activity.getLayoutInflater().inflate(R.layout.seekbar_dialog, null);
        final SeekBar seekbar = (SeekBar) promptView.findViewById(R.id.scale_seekbar);
        final TextView label = (TextView) promptView.findViewById(R.id.scale_label);
        
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // Reads the stored value rather than the activity's field, so the dialog reflects the last
        // saved result.
        float iconScale = prefs.getFloat("pref_color_app_icon_scale", 0.85f);
        // Example: 0.85 gives 85%, and the seek bar below starts at (85 - 60) * 2 = 50. Rounded: a
        // float such as 1.05 is a hair under it.
        int percent = Math.round(iconScale * 100);
        label.setText(percent + "%");
        
        // each seek bar step is half a percent above 60%
        seekbar.setProgress((percent - 60) * 2);
        // While dragging, only the label changes; nothing is stored until the dialog callback
        // runs.
        seekbar.setOnSeekBarChangeListener(new IconScaleSeekListener(this, label));

        // OK (positive) stores the scale through IconScaleDialogCallback; Cancel leaves it.
        new j(activity).a(R.string.config_icon_scalling).a(promptView).c(R.string.md_ok_label)
                .d(R.string.md_cancel_label).a(new IconScaleDialogCallback(this, prefs, seekbar, preference)).f();
      
        return true;
    }
 
}
