package com.rallalia.launcher.marshmallow.loscreenshot.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The screenshot folder (Pictures/Screenshots): saving a drawing as PNG, the copy handed to a
 * share, and telling the gallery about a saved file.
 */
public final class ScreenShotFiles {
    /** The folder saves go to, as prepare last found it. */
    public static String saveDir = directory().getPath();

    private ScreenShotFiles() {
    }

    static File directory() {
        return new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES + "/Screenshots");
    }

    private static File shareFile() {
        return new File(directory(), ".share.png");
    }

    /** Makes the screenshot folder if it is missing. */
    public static void prepare() {
        File dir = directory();
        dir.mkdirs();
        saveDir = dir.getPath();
    }

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean delete(String path) {
        return path != null && new File(path).delete();
    }

    /** Writes the bitmap as PNG; false when there is none or it cannot be written. */
    public static boolean save(Bitmap bitmap, String path) {
        if (bitmap == null) {
            return false;
        }
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                file.delete(); // a full storage wrote it in part: no cut file is kept as saved
                return false;
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Writes the copy a share hands on and returns its path, or null when it cannot be written; clearShareCache removes it. */
    public static String saveForShare(Bitmap bitmap) {
        String path = shareFile().getPath();
        return save(bitmap, path) ? path : null;
    }

    public static void clearShareCache() {
        shareFile().delete();
    }

    /** Lets the media scanner add the saved file to the gallery. */
    public static void notifySaved(Context context, String path) {
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
    }
}
