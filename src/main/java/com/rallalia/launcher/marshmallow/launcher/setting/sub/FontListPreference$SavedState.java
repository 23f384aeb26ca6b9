/*
 * Instance state for a FontListPreference that is not persistent. It wraps the superclass state
 * and adds the selected font value as one string; CREATOR rebuilds it from a Parcel.
 */
package com.rallalia.launcher.marshmallow.launcher.setting.sub;

import android.os.Parcel;
import android.os.Parcelable;
import android.preference.Preference;

class FontListPreference$SavedState extends Preference.BaseSavedState {
    public static final Parcelable.Creator<FontListPreference$SavedState> CREATOR =
            new Parcelable.Creator<FontListPreference$SavedState>() {
                public FontListPreference$SavedState createFromParcel(Parcel source) {
                    return new FontListPreference$SavedState(source);
                }

                public FontListPreference$SavedState[] newArray(int size) {
                    return new FontListPreference$SavedState[size];
                }
            };
    String value;

    public FontListPreference$SavedState(Parcelable superState) {
        super(superState);
    }

    /**
     * Reads in the same order that writeToParcel writes, superclass state first and then the
     * value, so the two methods must change together.
     */
    FontListPreference$SavedState(Parcel source) {
        super(source);
        this.value = source.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.value);
    }
}
