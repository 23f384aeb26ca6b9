package com.rallalia.launcher.marshmallow.launcher;

import com.rallalia.launcher.marshmallow.launcher.setting.sub.IconListPreference;

/**
 * Told which choice of an icon list was picked: its value and its position.
 */
interface PreferenceSelectionListener {
    void onItemSelected(IconListPreference preference, String value, int position);
}
