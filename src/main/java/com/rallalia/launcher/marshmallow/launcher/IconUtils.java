package com.rallalia.launcher.marshmallow.launcher;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;

/**
 * Icon bitmaps at the launcher's icon size, and label clean-up.
 */
public final class IconUtils {
    /**
     * The size of the icons made: the launcher sets it at its start, each icon made again.
     */
    static int iconWidth;
    static int iconHeight;
    /**
     * The count badge's paint, shared by every draw; each draw sets what it uses.
     */
    private static final Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Draws the drawable into a square bitmap of the launcher's icon size, keeping its aspect
     * ratio.
     */
    public static Bitmap createIconBitmap(Drawable icon, Context context) {
        int size = context.getResources().getDimensionPixelSize(R.dimen.app_icon_size);
        iconWidth = iconHeight = size;
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        int w = icon.getIntrinsicWidth();
        int h = icon.getIntrinsicHeight();
        int width = size;
        int height = size;
        if (w > 0 && h > 0 && w != h) {
            if (w > h) {
                height = size * h / w;
            } else {
                width = size * w / h;
            }
        }
        int left = (size - width) / 2;
        int top = (size - height) / 2;
        if (icon instanceof BitmapDrawable) {
            ((BitmapDrawable) icon).setTargetDensity(context.getResources().getDisplayMetrics());
        }
        icon.setBounds(left, top, left + width, top + height);
        icon.draw(canvas);
        canvas.setBitmap(null);
        return bitmap;
    }

    /**
     * The icon passed through the applied theme's base, mask and overlay, as the apps' icons are.
     */
    static Bitmap applyIconStyle(Context context, Bitmap icon) {
        Drawable themed = LauncherApp.getInstance().getIconCache().applyThemeIcon(new BitmapDrawable(context.getResources(), icon), null);
        return createIconBitmap(themed, context);
    }

    /**
     * The icon at the given scale of the icon size; with isNew a mark (a dot) in its top right
     * corner says that something new waits behind it.
     */
    static Bitmap createLoIconBitmap(Context context, Bitmap icon, boolean isNew, float scale) {
        int size = Math.max(1, (int) (context.getResources().getDimensionPixelSize(R.dimen.app_icon_size) * scale));
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(Bitmap.createScaledBitmap(icon, size, size, true), 0, 0, null);
        if (isNew) {
            float radius = size / 8f;
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(context.getResources().getColor(R.color.folder_count_badge));
            canvas.drawCircle(size - radius, radius, radius, paint);
        }
        return bitmap;
    }

    /**
     * The drawable resource drawn into a bitmap of the given size.
     */
    static Bitmap loadBitmap(Resources res, int id, int width, int height) {
        Drawable drawable = res.getDrawable(id);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * The icon at the size it has on the desktop (mode 1) or in the drawer (mode 2): the grid's
     * icon size times that place's icon scale; any other mode keeps the grid's size.
     */
    public static Drawable createIconDrawable(Context context, Bitmap icon, int mode) {
        float scale = mode == 1 ? SettingsPrefs.getDesktopIconScale(context)
                : mode == 2 ? SettingsPrefs.getDrawerIconScale(context) : 1f;
        int size = (int) (LauncherApp.getInstance().getGridProvider().getProfile().iconSizePx * scale);
        FastBitmapDrawable drawable = new FastBitmapDrawable(icon);
        drawable.setBounds(0, 0, size, size);
        return drawable;
    }

    /**
     * Gives the drawable the size an icon has at that place (modes as in createIconDrawable).
     */
    static void setIconBounds(Context context, Drawable icon, int mode) {
        icon.setBounds(createIconDrawable(context, null, mode).getBounds());
    }

    /**
     * Draws a badge with the count whose right edge is at right and top edge at top; the scale
     * follows the icon size.
     */
    public static void draw(Context context, Canvas canvas, int right, int top, int count, float scale) {
        float radius = context.getResources().getDisplayMetrics().density * 8 * scale;
        Paint paint = badgePaint;
        paint.setColor(context.getResources().getColor(R.color.folder_count_badge));
        canvas.drawCircle(right - radius, top + radius, radius, paint);
        paint.setColor(0xffffffff);
        paint.setTextSize(radius * 1.2f);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(String.valueOf(count), right - radius, top + radius - (paint.ascent() + paint.descent()) / 2, paint);
    }

    /**
     * The label without surrounding white space and no-break spaces; null stays null.
     */
    public static String trimLabel(CharSequence label) {
        if (label == null) {
            return null;
        }
        return label.toString().replace('\u00a0', ' ').trim();
    }
}
