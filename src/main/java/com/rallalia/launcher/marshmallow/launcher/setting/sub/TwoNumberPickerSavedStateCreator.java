/*
 * Parcelable creator used to rebuild TwoNumberPickerPreference.SavedState from a Parcel and to
 * allocate SavedState arrays of a given length.
 */
package com.rallalia.launcher.marshmallow.launcher.setting.sub;

import android.os.Parcel;
import android.os.Parcelable;

final class TwoNumberPickerSavedStateCreator implements Parcelable.Creator {
	TwoNumberPickerSavedStateCreator() {
	}

	public final Object createFromParcel(Parcel parcel) {
		return new TwoNumberPickerPreference.SavedState(parcel);
	}

	public final Object[] newArray(int i) {
		return new TwoNumberPickerPreference.SavedState[i];
	}
}
