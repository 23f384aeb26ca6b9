package com.rallalia.launcher.marshmallow.launcher.util;

import android.os.Environment;

import java.io.File;

public final class StoragePaths {

    /**
     * Fixed path to this package's private data directory, built from the device data root.
     */
    public static final String dataDirectory =
            Environment.getDataDirectory() + "/data/com.rallalia.launcher.marshmallow";

    /**
     * Rebuilt on every call, so it follows the current external storage root.
     */
    public static String getImlauncherDir() {
        return Environment.getExternalStorageDirectory().getPath() + "/IMLauncher";
    }

    public static String getKKPlayDir() {
        return Environment.getExternalStorageDirectory().getPath() + "/KKPlay";
    }

    public static String getBackupsDir() {
        return getImlauncherDir() + "/backups";
    }

    public static String getStoreDir() {
        return getImlauncherDir() + "/store";
    }

    /**
     * A null path counts as not existing.
     */
    public static boolean fileExists(String filePath) {

        if (filePath == null) {
            return false;
        }

        File file = new File(filePath);

        return file.exists();
    }

    /**
     * False for a null or missing path or on any error.
     */
    public static boolean hasEnoughSpace(String filePath) {

        boolean hasEnough = false;

        try {

            if (filePath != null) {
                File file = new File(filePath);
                if (file.exists()) {
                    // Compares the partition's usable free space, as reported by getUsableSpace,
                    // against 100 bytes.
                    if (file.getUsableSpace() >= 100L) {
                        hasEnough = true;
                    }
                }
            }

        } catch (Exception e) {

        }

        return hasEnough;
    }

    /**
     * Errors and the result of delete are ignored, so callers can't tell whether the file went
     * away.
     */
    public static void deleteFile(String filePath) {

        try {
            File file = new File(filePath);
            file.delete();
        } catch (Exception e) {

        }
    }
}
