/*
 * Parcelable creator that rebuilds the view's saved state from a parcel and makes typed arrays of
 * that state for the platform.
 */
package com.rallalia.launcher.marshmallow.launcher.locker;

import android.os.Parcel;
import android.os.Parcelable;

final class SavedStateCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new LockPatternView.SavedState(parcel, (byte)0);
    }

    @Override
    public final Object[] newArray(int size) {
        return new LockPatternView.SavedState[size];
    }
}
