package com.rallalia.launcher.marshmallow.launcher.setting.sub;

import android.os.Parcel;
import android.os.Parcelable;
import android.preference.Preference;

/**
 * Writes the value after the superclass state, so anything reading the parcel must use the same
 * order.
 */
class FontListPreference$SavedState extends Preference.BaseSavedState {
    String value;

    public FontListPreference$SavedState(Parcelable superState) {
        super(superState);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.value);
    }
}
