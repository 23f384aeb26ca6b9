/*
 * Parcelable creator that rebuilds a DraggableGridViewPager.SavedState from a parcel and makes
 * typed arrays of it.
 */
package com.rallalia.launcher.marshmallow.draggablegridviewpager;

import android.os.Parcel;
import android.os.Parcelable;

final class SavedStateCreator implements Parcelable.Creator {
    public final Object createFromParcel(final Parcel parcel) {
        return new DraggableGridViewPager.SavedState(parcel);
    }

    public final Object[] newArray(final int size) {
        return new DraggableGridViewPager.SavedState[size];
    }
}
