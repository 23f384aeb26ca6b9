/*
 * Parcelable creator that rebuilds IconListPreference.SavedState from a Parcel and allocates
 * SavedState arrays of the requested size.
 */
package com.rallalia.launcher.marshmallow.launcher.setting.sub;

import android.os.Parcel;
import android.os.Parcelable;

final class IconListSavedStateCreator implements Parcelable.Creator {
	IconListSavedStateCreator() {
	}

	public final Object createFromParcel(Parcel parcel) {
		return new IconListPreference.SavedState(parcel);
	}

	public final Object[] newArray(int i) {
		return new IconListPreference.SavedState[i];
	}
}
