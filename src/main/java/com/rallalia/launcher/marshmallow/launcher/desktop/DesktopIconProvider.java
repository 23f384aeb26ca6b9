package com.rallalia.launcher.marshmallow.launcher.desktop;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.rallalia.launcher.marshmallow.launcher.util.StoragePaths;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The labels and icons the user gave desktop apps, per package and class: labels in the
 * "desktop_icons" preferences, icons as PNG files in the app's data directory under
 * desktop_icons/, both named "package-class". Icons read once stay in memory.
 */
public final class DesktopIconProvider {
    private static DesktopIconProvider instance;
    private static final ConcurrentHashMap<String, Bitmap> icons = new ConcurrentHashMap<>();

    private final SharedPreferences prefs;

    private DesktopIconProvider(Context context) {
        this.prefs = context.getApplicationContext().getSharedPreferences("desktop_icons", Context.MODE_PRIVATE);
    }

    public static synchronized DesktopIconProvider getInstance(Context context) {
        if (instance == null) {
            instance = new DesktopIconProvider(context);
        }
        return instance;
    }

    /** Package names hold no '-', so the key is unambiguous. */
    private static String key(String packageName, String className) {
        return packageName + "-" + className;
    }

    /**
     * The user's label for the app, or null when the app was not customised.
     */
    public final String getLabel(String packageName, String className) {
        return prefs.getString(key(packageName, className), null);
    }

    /**
     * The custom icon already in memory, or null.
     */
    public static Bitmap loadIcon(String packageName, String className) {
        return icons.get(key(packageName, className));
    }

    /**
     * Reads the stored custom icon and keeps it in memory; null when none is stored.
     */
    public static Bitmap loadStoredIcon(String packageName, String className) {
        String key = key(packageName, className);
        File file = new File(StoragePaths.dataDirectory + "/desktop_icons", key + ".png");
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        if (bitmap != null) {
            icons.put(key, bitmap);
        }
        return bitmap;
    }
}
