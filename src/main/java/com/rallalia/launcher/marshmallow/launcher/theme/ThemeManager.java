package com.rallalia.launcher.marshmallow.launcher.theme;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.rallalia.launcher.marshmallow.launcher.IconUtils;
import com.rallalia.launcher.marshmallow.launcher.theme.preview.source.PreviewSource;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The icon theme: an installed icon pack read from its appfilter (res/xml/appfilter.xml, else
 * assets/appfilter.xml), the format the launcher theme intents listed by ThemeChooser use:
 * item (component to drawable name), calendar (component to a drawable prefix plus the day of the
 * month), iconback, iconmask and iconupon (the images an unthemed app icon is composed with) and
 * scale (the app icon's size on them). Without a theme package every lookup answers none, so each
 * app keeps its own icon, in the colour icon theme's style when one is saved.
 */
public final class ThemeManager {
    private static final String TAG = "ThemeManager";

    /** False reads only the composing images, not the per-app icon names. */
    private final boolean loadIconMap;
    private String packageName;
    /** The package the last load was asked for, read or not. */
    private String requestedPackage;
    private Resources resources;
    private Drawable themeIcon;
    private float scale = 1f;
    private final Map<String, String> iconNames = new ConcurrentHashMap<>();
    private final Map<String, String> calendarPrefixes = new HashMap<>();
    private final ArrayList<String> baseNames = new ArrayList<>();
    private final ArrayList<String> maskNames = new ArrayList<>();
    private String overlayName;
    private final Map<String, Drawable> drawables = new ConcurrentHashMap<>();
    /** The colour icon theme's settings (ColorThemeConfigActivity), read at each load. */
    private String colorBelow;
    private String colorMask;
    private String colorUpon;
    private String colorFilter;
    private boolean colorRandom;
    private int color;
    private float colorScale;

    public ThemeManager(boolean loadIconMap) {
        this.loadIconMap = loadIconMap;
    }

    /**
     * Reads the given icon pack; an empty name, a package that is not installed (such as the
     * built-in "native" entry) or one without an appfilter leaves the theme without icons.
     */
    public final void load(Context context, String themePackage) {
        requestedPackage = themePackage;
        packageName = null;
        resources = null;
        themeIcon = null;
        scale = 1f;
        iconNames.clear();
        calendarPrefixes.clear();
        baseNames.clear();
        maskNames.clear();
        overlayName = null;
        drawables.clear();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        colorRandom = prefs.getBoolean("pref_color_theme_color_random", false);
        color = prefs.getInt("pref_color_theme_color", Color.WHITE);
        colorBelow = prefs.getString("pref_color_theme_below", "none");
        colorMask = prefs.getString("pref_color_theme_mask", "none");
        colorUpon = prefs.getString("pref_color_theme_upon", "none");
        colorFilter = prefs.getString("pref_color_theme_filter", "0");
        colorScale = prefs.getFloat("pref_color_app_icon_scale", 0.85f);
        if (TextUtils.isEmpty(themePackage)) {
            return;
        }
        PackageManager pm = context.getPackageManager();
        try {
            resources = pm.getResourcesForApplication(themePackage);
            themeIcon = pm.getApplicationIcon(themePackage);
        } catch (PackageManager.NameNotFoundException e) {
            resources = null;
            return;
        }
        packageName = themePackage;
        try {
            readAppFilter();
        } catch (XmlPullParserException | IOException e) {
            // What was read before the error stays in use.
            Log.w(TAG, "bad appfilter in " + themePackage, e);
        }
    }

    private void readAppFilter() throws XmlPullParserException, IOException {
        InputStream in = null;
        XmlResourceParser xml = null;
        XmlPullParser parser;
        int id = resources.getIdentifier("appfilter", "xml", packageName);
        if (id != 0) {
            xml = resources.getXml(id);
            parser = xml;
        } else {
            try {
                in = resources.getAssets().open("appfilter.xml");
            } catch (IOException e) {
                // No appfilter: nothing to theme.
                return;
            }
            parser = Xml.newPullParser();
        }
        try {
            if (in != null) {
                parser.setInput(in, "UTF-8");
            }
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                String tag = parser.getName();
                if ("item".equals(tag)) {
                    String component = parser.getAttributeValue(null, "component");
                    String drawable = parser.getAttributeValue(null, "drawable");
                    if (loadIconMap && component != null && !TextUtils.isEmpty(drawable)) {
                        iconNames.put(component, drawable);
                    }
                } else if ("calendar".equals(tag)) {
                    String component = parser.getAttributeValue(null, "component");
                    String prefix = parser.getAttributeValue(null, "prefix");
                    if (loadIconMap && component != null && !TextUtils.isEmpty(prefix)) {
                        calendarPrefixes.put(component, prefix);
                    }
                } else if ("iconback".equals(tag)) {
                    readImages(parser, baseNames);
                } else if ("iconmask".equals(tag)) {
                    readImages(parser, maskNames);
                } else if ("iconupon".equals(tag)) {
                    ArrayList<String> overlays = new ArrayList<>();
                    readImages(parser, overlays);
                    if (!overlays.isEmpty()) {
                        overlayName = overlays.get(0);
                    }
                } else if ("scale".equals(tag)) {
                    String factor = parser.getAttributeValue(null, "factor");
                    if (factor != null) {
                        scale = Float.parseFloat(factor);
                    }
                }
            }
        } finally {
            if (xml != null) {
                xml.close();
            }
            if (in != null) {
                in.close();
            }
        }
    }

    /** The img1, img2, ... attributes of a tag, in order. */
    private static void readImages(XmlPullParser parser, ArrayList<String> names) {
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            String value = parser.getAttributeValue(i);
            if (parser.getAttributeName(i).startsWith("img") && !TextUtils.isEmpty(value)) {
                names.add(value);
            }
        }
    }

    /**
     * Points a calendar app's icon at today's drawable (prefix plus day of month, e.g.
     * "calendar_17"); other components need nothing.
     */
    public final void prepareIcon(String componentString) {
        String prefix = calendarPrefixes.get(componentString);
        if (prefix != null) {
            iconNames.put(componentString, prefix + Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        }
    }

    /** The packages of the calendar apps, whose pictures change with the day. */
    public final String[] getCalendarPackages() {
        ArrayList<String> packages = new ArrayList<>();
        for (String component : calendarPrefixes.keySet()) {
            int slash = component.indexOf('/');
            String packageName = slash > 0 ? component.substring(component.indexOf('{') + 1, slash) : null;
            if (packageName != null && !packages.contains(packageName)) {
                packages.add(packageName);
            }
        }
        return packages.toArray(new String[0]);
    }

    /**
     * The theme's drawable name for a component ("ComponentInfo{package/class}"), or null.
     */
    public final String getIconName(String componentString) {
        return iconNames.get(componentString);
    }

    /** The theme package, or null without a theme. */
    public final String getPackageName() {
        return packageName;
    }

    public final String getRequestedPackage() {
        return requestedPackage;
    }

    /**
     * The base image an unthemed icon is drawn on; with several, the key picks one, so an app
     * always gets the same. Null without one.
     */
    public final Drawable getBaseDrawable(String key) {
        return pickDrawable(baseNames, key);
    }

    /**
     * The mask cut out of an unthemed icon, picked by the key like the base so that base and mask
     * pair up. Null without one.
     */
    public final Drawable getMaskDrawable(String key) {
        return pickDrawable(maskNames, key);
    }

    /** The image drawn over a composed icon, or null. */
    public final Drawable getOverlayDrawable() {
        return overlayName == null ? null : loadDrawable(overlayName);
    }

    /** The size of the app icon on the base image, 1 when the theme does not say. */
    public final float getScale() {
        return scale;
    }

    /** Icon packs bring no preview source, so composed icons are used as they are. */
    public final PreviewSource getPreviewSource() {
        return null;
    }

    /** The theme package's own icon, or null without a theme. */
    public final Drawable getDrawable() {
        return themeIcon;
    }

    private Drawable pickDrawable(ArrayList<String> names, String key) {
        if (names.isEmpty()) {
            return null;
        }
        int index = key == null ? 0 : (key.hashCode() & Integer.MAX_VALUE) % names.size();
        return loadDrawable(names.get(index));
    }

    private Drawable loadDrawable(String name) {
        Drawable drawable = drawables.get(name);
        if (drawable == null) {
            int id = resources.getIdentifier(name, "drawable", packageName);
            if (id == 0) {
                return null;
            }
            drawable = resources.getDrawable(id);
            drawables.put(name, drawable);
        }
        return drawable;
    }

    /**
     * Draws the app icon, scaled by scale, in the middle of a base-sized bitmap, cuts the mask out
     * of it, puts the base behind and the overlay on top. Null when there is no icon.
     */
    public static Bitmap composeIcon(Bitmap base, Bitmap icon, Bitmap mask, Bitmap overlay, float scale) {
        if (icon == null) {
            return null;
        }
        int width = base.getWidth();
        int height = base.getHeight();
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        Rect bounds = new Rect(0, 0, width, height);
        int iconWidth = (int) (width * scale);
        int iconHeight = (int) (height * scale);
        int left = (width - iconWidth) / 2;
        int top = (height - iconHeight) / 2;
        canvas.drawBitmap(icon, null, new Rect(left, top, left + iconWidth, top + iconHeight), paint);
        if (mask != null) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            canvas.drawBitmap(mask, null, bounds, paint);
        }
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
        canvas.drawBitmap(base, null, bounds, paint);
        paint.setXfermode(null);
        if (overlay != null) {
            canvas.drawBitmap(overlay, null, bounds, paint);
        }
        canvas.setBitmap(null);
        return result;
    }

    /**
     * The icon in the colour icon theme's style: on the "below" shape filled with the colour (with
     * random colours one of COLORS, picked by the key as the base images are), scaled by the icon
     * size, cut to the "mask" shape, filtered (tinted with the colour, or grey) and with the
     * "upon" shape's outline over it. Null when the theme sets no shape and no filter.
     */
    public final Bitmap composeColorIcon(Drawable drawable, String key, Context context) {
        if ("none".equals(colorBelow) && "none".equals(colorMask) && "none".equals(colorUpon) && "0".equals(colorFilter)) {
            return null;
        }
        Bitmap icon = IconUtils.createIconBitmap(drawable, context);
        int[] colors = ColorThemeConfigActivity.COLORS;
        int shapeColor = colorRandom ? colors[(key == null ? 0 : key.hashCode() & Integer.MAX_VALUE) % colors.length] : color;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        if ("1".equals(colorFilter)) {
            paint.setColorFilter(new PorterDuffColorFilter(shapeColor, PorterDuff.Mode.MULTIPLY));
        } else if ("2".equals(colorFilter)) {
            ColorMatrix grey = new ColorMatrix();
            grey.setSaturation(0);
            paint.setColorFilter(new ColorMatrixColorFilter(grey));
        }
        Bitmap filtered = Bitmap.createBitmap(icon.getWidth(), icon.getHeight(), Bitmap.Config.ARGB_8888);
        new Canvas(filtered).drawBitmap(icon, 0, 0, paint);
        Paint shape = new Paint(Paint.ANTI_ALIAS_FLAG);
        shape.setColor(shapeColor);
        Bitmap base = drawShape(colorBelow, filtered, shape, Color.TRANSPARENT);
        // composeIcon cuts out what the mask covers: all around the shape
        shape.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        Bitmap mask = "none".equals(colorMask) ? null : drawShape(colorMask, filtered, shape, Color.BLACK);
        shape.setXfermode(null);
        shape.setStyle(Paint.Style.STROKE);
        shape.setStrokeWidth(icon.getWidth() / 16f);
        Bitmap overlay = "none".equals(colorUpon) ? null : drawShape(colorUpon, filtered, shape, Color.TRANSPARENT);
        return composeIcon(base, filtered, mask, overlay, colorScale);
    }

    /** A bitmap of the icon's size in the background colour, the shape drawn on it with the paint. */
    private static Bitmap drawShape(String name, Bitmap icon, Paint paint, int background) {
        Bitmap bitmap = Bitmap.createBitmap(icon.getWidth(), icon.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(background);
        float inset = paint.getStrokeWidth() / 2;
        RectF bounds = new RectF(inset, inset, bitmap.getWidth() - inset, bitmap.getHeight() - inset);
        if ("circle".equals(name)) {
            canvas.drawOval(bounds, paint);
        } else if ("square".equals(name)) {
            canvas.drawRect(bounds, paint);
        } else if ("rounded".equals(name)) {
            canvas.drawRoundRect(bounds, bitmap.getWidth() / 4f, bitmap.getHeight() / 4f, paint);
        }
        return bitmap;
    }
}
