package com.rallalia.launcher.marshmallow.launcher.font;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;

import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;

import java.io.File;

/**
 * Loads the label font chosen in the settings and hands out it and the label colour. The stored
 * choice is "resourceName;fontStyle;packageName;resourcePath;fallbackPath": a font asset at
 * resourcePath inside the app packageName, else the font file at fallbackPath, else the system
 * family resourceName; fontStyle is "normal", "bold", "italic" or "bold_italic".
 */
public final class FontEntryLoader {
    /** The stored choice typeface was loaded from; null before the first init. */
    static String loadedValue;
    /** Null for the system default font. */
    static Typeface typeface;

    /**
     * Loads the chosen font; does nothing while the stored choice is the one already loaded.
     */
    public static void init(Context context) {
        String value = SettingsPrefs.getOverrideFont(context);
        if (value.equals(loadedValue)) {
            return;
        }
        loadedValue = value;
        String[] fields = value.split(";", -1);
        typeface = fields.length < 5 ? null : load(context, fields);
    }

    public static Typeface getTypeface(Context context) {
        return typeface;
    }

    /** Style (Typeface.NORMAL, BOLD, ...) of the chosen font. */
    public static int getTypefaceStyle(Context context) {
        return typeface == null ? Typeface.NORMAL : typeface.getStyle();
    }

    public static int getTextColor(Context context) {
        return SettingsPrefs.getDesktopLabelColor(context);
    }

    private static Typeface load(Context context, String[] fields) {
        int style = getStyle(fields[1]);
        String packageName = fields[2];
        String resourcePath = fields[3];
        String fallbackPath = fields[4];
        if (!packageName.isEmpty() && !resourcePath.isEmpty()) {
            try {
                AssetManager assets = context.getPackageManager().getResourcesForApplication(packageName).getAssets();
                return Typeface.create(Typeface.createFromAsset(assets, resourcePath), style);
            } catch (Exception e) {
                // font app removed or asset missing: try the file, then the family
            }
        }
        if (!fallbackPath.isEmpty() && new File(fallbackPath).exists()) {
            return Typeface.create(Typeface.createFromFile(fallbackPath), style);
        }
        return Typeface.create(fields[0], style);
    }

    private static int getStyle(String fontStyle) {
        switch (fontStyle) {
            case "bold":
                return Typeface.BOLD;
            case "italic":
                return Typeface.ITALIC;
            case "bold_italic":
                return Typeface.BOLD_ITALIC;
            default:
                return Typeface.NORMAL;
        }
    }
}
