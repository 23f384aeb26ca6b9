package com.rallalia.launcher.marshmallow.sidebar;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.view.WindowManager;

import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;

/**
 * The sidebar's settings as the overlay, the edge handle and its editor use them. The handle's
 * place is kept as the percent of the screen height its top sits at, and its length in pixels.
 */
public final class SidebarConfig {
    private static SidebarConfig instance;
    private static final int DEFAULT_POSITION = 40;

    private final Context context;
    public float dimAmount = 0.5F;
    public boolean animate = true;
    public boolean skipPending;
    public boolean dimBehind = true;
    /** 0 puts the panel and handle on the right edge, 1 on the left. */
    public int side = 1;
    public int edgeMargin;
    /** The handle's top in percent of the screen height. */
    public int position;
    /** The handle's length in px. */
    public int height;
    public boolean handleEnabled = true;
    public boolean handleTransparent;
    public int handleOpacity;

    private SidebarConfig(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized SidebarConfig getInstance(Context context) {
        if (instance == null) {
            instance = new SidebarConfig(context);
        }
        return instance;
    }

    /** Reads the handle and panel settings. */
    public final void load(Context context, SharedPreferences prefs) {
        // 48 dp at the display size of now, which the phone's Display size setting changes
        edgeMargin = (int) (48F * context.getResources().getDisplayMetrics().density + 0.5F);
        position = prefs.getInt("drag_handle_position_new", DEFAULT_POSITION);
        height = prefs.getInt("drag_handle_height_new", getScreenHeight() / 5);
        side = prefs.getInt("drag_handle_location_new", 1);
        handleEnabled = prefs.getBoolean("drag_handle_enable", true);
        handleTransparent = prefs.getBoolean("pref_drag_handle_transparent", false);
        handleOpacity = SettingsPrefs.getDragHandleOpacity(context);
    }

    private Point screenSize() {
        Point size = new Point();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(size);
        return size;
    }

    public final int getScreenHeight() {
        return screenSize().y;
    }

    /** Four fifths of the screen width. */
    public final int getSidebarWidth(Context context) {
        return screenSize().x * 4 / 5;
    }

    public final int getHandleTop() {
        return getHandleTopForPercent(position);
    }

    public final int getHandleBottom() {
        return getHandleTop() + height;
    }

    public final int getHandleTopForPercent(int percent) {
        return percent * (getScreenHeight() / 100);
    }

    public final int getHandleBottomForPercent(int percent, int length) {
        return getHandleTopForPercent(percent) + length;
    }

    /** The default place on a screen of the given height: 40 % down, a fifth of it long. */
    private static int defaultTop(int screenHeight) {
        return DEFAULT_POSITION * (screenHeight / 100);
    }

    public final int getPortraitHandleTop() {
        Point size = screenSize();
        return defaultTop(Math.max(size.x, size.y));
    }

    public final int getPortraitHandleBottom() {
        Point size = screenSize();
        return getPortraitHandleTop() + Math.max(size.x, size.y) / 5;
    }

    public final int getLandscapeHandleTop() {
        Point size = screenSize();
        return defaultTop(Math.min(size.x, size.y));
    }

    public final int getLandscapeHandleBottom() {
        Point size = screenSize();
        return getLandscapeHandleTop() + Math.min(size.x, size.y) / 5;
    }

    public final int getDefaultHandleTop() {
        return defaultTop(getScreenHeight());
    }

    public final int getDefaultHandleBottom() {
        return getDefaultHandleTop() + getScreenHeight() / 5;
    }
}
