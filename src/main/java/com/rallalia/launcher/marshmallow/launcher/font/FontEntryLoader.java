package com.rallalia.launcher.marshmallow.launcher.font;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.Environment;
import android.os.Handler;

import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;

import java.io.File;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Locale;

/**
 * Loads the label font chosen in the settings and hands out it and the label colour. The stored
 * choice is "resourceName;fontStyle;packageName;resourcePath;fallbackPath": a font asset at
 * resourcePath inside the app packageName, else the font file at fallbackPath, else the system
 * family resourceName; fontStyle is "normal", "bold", "italic" or "bold_italic". It also lists the
 * fonts the settings offer: system families and the font files in the storage's Fonts folder, and
 * looks for those files again when the font cache is cleared.
 */
public final class FontEntryLoader {
    /** System families offered, each in its normal and bold style. */
    private static final String[] FAMILIES = {"sans-serif", "sans-serif-light", "sans-serif-condensed", "serif", "monospace"};
    /** The fonts offered; null until loadFonts reads them. */
    private static ArrayList<AppFontEntry> fonts;
    private static FontEntryLoader instance;
    volatile boolean cancelled;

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
        String[] fields = value.split(";", 5);
        typeface = fields.length < 5 ? null : load(context, fields);
    }

    public static Typeface getTypeface(Context context) {
        return typeface;
    }

    /** The style of the chosen font; normal for the system default. */
    /** Style (Typeface.NORMAL, BOLD, ...) of the chosen font. */
    public static int getTypefaceStyle(Context context) {
        return typeface == null ? Typeface.NORMAL : typeface.getStyle();
    }

    public static int getTextColor(Context context) {
        return SettingsPrefs.getDesktopLabelColor(context);
    }

    private static Typeface load(Context context, String[] fields) {
        return loadTypeface(context, fields[2], fields[1], fields[0], fields[3], fields[4], context.getPackageManager());
    }

    /**
     * The font asset at resourcePath in the app packageName, else the font file at fallbackPath,
     * else the system family resourceName, in the style fontStyle.
     */
    public static Typeface loadTypeface(Context context, String packageName, String fontStyle, String resourceName,
                                        String resourcePath, String fallbackPath, PackageManager pm) {
        int style = getStyle(fontStyle);
        if (!packageName.isEmpty() && !resourcePath.isEmpty()) {
            try {
                AssetManager assets = pm.getResourcesForApplication(packageName).getAssets();
                return Typeface.create(Typeface.createFromAsset(assets, resourcePath), style);
            } catch (Exception e) {
                // font app removed or asset missing: try the file, then the family
            }
        }
        if (!fallbackPath.isEmpty() && new File(fallbackPath).exists()) {
            try {
                return Typeface.create(Typeface.createFromFile(fallbackPath), style);
            } catch (RuntimeException e) {
                // a file Android cannot read (cut short): the family
            }
        }
        return Typeface.create(resourceName, style);
    }

    public static int getStyle(String fontStyle) {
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

    /** The next loadFonts reads the fonts again. */
    public static synchronized void init() {
        fonts = null;
    }

    /** The system families, then the font files. */
    public static synchronized ArrayList<AppFontEntry> loadFonts(Context context) {
        if (fonts == null) {
            fonts = new ArrayList<AppFontEntry>();
            for (String family : FAMILIES) {
                fonts.add(new AppFontEntry(family, "normal", "", family));
                fonts.add(new AppFontEntry(family, "bold", "", family + " bold"));
            }
            fonts.addAll(findFontFiles(null, null));
        }
        return fonts;
    }

    /** The .ttf and .otf files of the storage's Fonts folder, by name; each is reported to the handler. */
    static ArrayList<AppFontEntry> findFontFiles(FontEntryLoader loader, Handler handler) {
        ArrayList<AppFontEntry> found = new ArrayList<AppFontEntry>();
        File[] files = new File(Environment.getExternalStorageDirectory(), "Fonts").listFiles();
        if (files == null) {
            return found;
        }
        // in the language's order, as the app's other lists of names ("bebas" before "Roboto")
        final Collator collator = Collator.getInstance();
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return collator.compare(a.getName(), b.getName());
            }
        });
        for (File file : files) {
            String name = file.getName();
            String lower = name.toLowerCase(Locale.US);
            if (loader != null && loader.cancelled) {
                break;
            }
            if (lower.endsWith(".ttf") || lower.endsWith(".otf")) {
                String title = name.substring(0, name.length() - 4);
                found.add(new AppFontEntry(title.replace(';', ' '), "normal", file.getAbsolutePath(), title));
                if (handler != null) {
                    handler.obtainMessage(0, 1, 0, new UnreadCountResult(title, found.size(), false)).sendToTarget();
                    handler.obtainMessage(0, 2, 0, new UnreadCountResult(title, found.size(), false)).sendToTarget();
                }
            }
        }
        return found;
    }

    public static synchronized FontEntryLoader getInstance() {
        if (instance == null) {
            instance = new FontEntryLoader();
        }
        return instance;
    }

    /**
     * Clears the font cache: a worker thread looks for the font files again and reports each to
     * the handler (arg1 1 its name, 2 the count so far), then arg1 3, changed when the files
     * differ from the fonts offered so far.
     */
    public final void start(final Context context, final Handler handler) {
        cancelled = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<AppFontEntry> files = findFontFiles(FontEntryLoader.this, handler);
                if (cancelled) {
                    return;
                }
                HashSet<String> before = new HashSet<String>();
                for (AppFontEntry entry : loadFonts(context)) {
                    if (!entry.fallbackPath.isEmpty()) {
                        before.add(entry.getValue());
                    }
                }
                HashSet<String> now = new HashSet<String>();
                for (AppFontEntry entry : files) {
                    now.add(entry.getValue());
                }
                boolean changed = !before.equals(now);
                if (changed) {
                    init();
                }
                handler.obtainMessage(0, 3, 0, new UnreadCountResult(null, files.size(), changed)).sendToTarget();
            }
        }, "font-scan").start();
    }

    public final void cancel() {
        cancelled = true;
    }

    /** What the font scan reports: the font found, how many so far, and at the end whether the list changed. */
    public static final class UnreadCountResult {
        public final String label;
        public final int count;
        public final boolean changed;

        UnreadCountResult(String label, int count, boolean changed) {
            this.label = label;
            this.count = count;
            this.changed = changed;
        }
    }
}
