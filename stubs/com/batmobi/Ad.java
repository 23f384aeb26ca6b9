// Stand-in for the Batmobi ad SDK's single ad entry; the stand-in serves none unless a test offers them.
package com.batmobi;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One advertised app. Parcelable so it can travel in an intent's extras.
 */
public final class Ad implements Parcelable {
    private final String campId;
    private final String name;
    private final String packageName;
    private final String icon;
    private final String description;
    final String clickUrl;

    /**
     * For tests only (with BatmobiLib.offerAds): builds an ad from plain fields.
     */
    public Ad(String campId, String name, String packageName, String icon, String description,
              String clickUrl) {
        this.campId = campId;
        this.name = name;
        this.packageName = packageName;
        this.icon = icon;
        this.description = description;
        this.clickUrl = clickUrl;
    }

    public String getCampId() {
        return campId;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    /** Icon URL. */
    public String getIcon() {
        return icon;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(campId);
        dest.writeString(name);
        dest.writeString(packageName);
        dest.writeString(icon);
        dest.writeString(description);
        dest.writeString(clickUrl);
    }

    public static final Parcelable.Creator<Ad> CREATOR = new Parcelable.Creator<Ad>() {
        @Override
        public Ad createFromParcel(Parcel in) {
            return new Ad(in.readString(), in.readString(), in.readString(), in.readString(),
                    in.readString(), in.readString());
        }

        @Override
        public Ad[] newArray(int size) {
            return new Ad[size];
        }
    };
}
