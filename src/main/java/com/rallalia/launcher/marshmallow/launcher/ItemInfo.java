package com.rallalia.launcher.marshmallow.launcher;

import android.content.ContentValues;
import android.content.Intent;

import com.rallalia.launcher.marshmallow.launcher.compat.AppUser;

/**
 * Anything placed in the launcher: its row in the favorites table and its place on a screen. Item
 * types: 0 application, 1 shortcut, 2 folder, 4 app widget. Containers: -100 desktop, -101 hotseat,
 * otherwise the id of the folder holding it.
 */
public class ItemInfo {
    public static final long CONTAINER_DESKTOP = -100;
    public static final long CONTAINER_HOTSEAT = -101;

    public long id = -1;
    public int itemType;
    public long container = -1;
    public long screenId = -1;
    public int cellX = -1;
    public int cellY = -1;
    public int spanX = 1;
    public int spanY = 1;
    public int sortIndex;
    /**
     * For an app, when its package was first installed.
     */
    public long timestamp;
    /**
     * For an app in the drawer, how often it was launched (the launch-count order).
     */
    public int rank;
    public CharSequence title;
    public CharSequence contentDescription;
    public AppUser user = AppUser.myUser();
    public int[] dropPos;

    public Intent getIntent() {
        return null;
    }

    /**
     * The icon as PNG bytes, as the favorites table keeps it; null when it cannot be written.
     */
    static byte[] flattenBitmap(android.graphics.Bitmap bitmap) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream(bitmap.getWidth() * bitmap.getHeight() * 4);
        return bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out) ? out.toByteArray() : null;
    }

    /**
     * Fills the columns of the favorites table, all but _id.
     */
    void writeToValues(ContentValues values) {
        values.put("itemType", itemType);
        values.put("container", container);
        values.put("screen", screenId);
        values.put("cellX", cellX);
        values.put("cellY", cellY);
        values.put("spanX", spanX);
        values.put("spanY", spanY);
    }

    void recycle() {
    }

    @Override
    public String toString() {
        return "Item(id=" + id + " type=" + itemType + " container=" + container + " screen=" + screenId
                + " cell=" + cellX + "," + cellY + " span=" + spanX + "," + spanY + ")";
    }
}
