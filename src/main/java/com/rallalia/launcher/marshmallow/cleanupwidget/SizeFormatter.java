package com.rallalia.launcher.marshmallow.cleanupwidget;

import java.util.Locale;

/**
 * Writes a byte count for people: "512 KB", "730 MB", "1.5 GB".
 */
public final class SizeFormatter {

    public static String format(long size) {
        if (size >= 1L << 30) {
            return String.format(Locale.US, "%.1f GB", size / (float) (1L << 30));
        }
        if (size >= 1L << 20) {
            return (size >> 20) + " MB";
        }
        return (size >> 10) + " KB";
    }
}
