/*
 * Forwards an icon list's new value and selected index to a PreferenceSelectionListener once
 * enable() has run and a callback is set; until then it returns false, so Android does not save
 * the change.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.preference.Preference;

import com.rallalia.launcher.marshmallow.launcher.setting.sub.IconListPreference;

/**
 * Passes a new value of an icon list to its callback once enabled.
 */
final class PreferenceChangeHandler implements Preference.OnPreferenceChangeListener {
    private PreferenceSelectionListener callback;
    private boolean enabled;

    final void setCallback(PreferenceSelectionListener callback) {
        this.callback = callback;
    }

    final void enable() {
        enabled = true;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if (!enabled || callback == null) {
            return false;
        }
        // Only an IconListPreference with a String value may use this handler; any other type
        // throws ClassCastException here.
        IconListPreference list = (IconListPreference) preference;
        callback.onItemSelected(list, (String) newValue, list.getSelectedIndex());
        return true;
    }
}
