/*
 * ItemInfo that carries a package's icon, package name, class name, selection state and an index
 * that only code in this package can change. toString lists the inherited placement fields.
 */
package com.rallalia.launcher.marshmallow.launcher.sort;

import android.graphics.Bitmap;

import com.rallalia.launcher.marshmallow.launcher.ItemInfo;

import java.util.Arrays;

public final class PackageItemInfo extends ItemInfo {
    public Bitmap icon;
    public String name;
    public String className;
    public boolean selected;
    int index = 0;

    /**
     * Only the package name is set; all other fields keep their defaults.
     */
    PackageItemInfo(String packageName) {
        name = packageName;
    }

    @Override
    public final String toString() {
        return "PackageItemInfo(title=" + this.title + " id=" + this.id + " type=" + this.itemType + " container=" + this.container + " screen=" + this.screenId + " cellX=" + this.cellX + " cellY=" + this.cellY + " spanX=" + this.spanX + " spanY=" + this.spanY + " dropPos=" + Arrays.toString(this.dropPos) + " user=" + this.user + ")";
    }
}
