package com.rallalia.launcher.marshmallow.launcher.setting.prefs;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.rallalia.launcher.marshmallow.R;
import com.rallalia.launcher.marshmallow.launcher.Launcher;

/**
 * The launcher's one settings store: static getters and setters over the default shared
 * preferences, one per setting. List choices (gesture actions, paddings, alignment, preset) are
 * stored as strings, as a ListPreference keeps them.
 */
public final class SettingsPrefs {

    /**
     * The default preferences, read again when the store's process wrote them since (its config
     * versions), so that a write here keeps what it wrote.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_MULTI_PROCESS);
    }

    private static int listInt(Context context, String key, String def) {
        return Integer.parseInt(prefs(context).getString(key, def));
    }

    // ---- generic access by key

    public static int getInt(Context context, String key) {
        return prefs(context).getInt(key, 0);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).commit();
    }

    public static String getString(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).commit();
    }

    // ---- first start

    public static boolean isShowTerms(Context context) {
        return prefs(context).getBoolean("pref_show_terms", true);
    }

    public static void setShowTerms(Context context, boolean show) {
        prefs(context).edit().putBoolean("pref_show_terms", show).commit();
    }

    /**
     * Set only on a fresh install, so installs upgraded from older versions read false.
     */
    public static void setNewInstallFlag(Context context, boolean newInstall) {
        prefs(context).edit().putBoolean("pref_new_install_flag", newInstall).commit();
    }

    /** Terms screen shown and no game folder yet. */
    public static void initInstallDefaults(Context context) {
        prefs(context).edit().putBoolean("pref_show_terms", true)
                .putString("pref_game_folder_ids", "").commit();
    }

    /** Desktop grid columns, icon, label and drag scales, hotseat and page paddings. */
    public static void initLayoutDefaults(Context context) {
        prefs(context).edit().putInt("pref_workspace_columns", 4)
                .putFloat("pref_icon_scale", 1f).putFloat("pref_text_scale", 1f)
                .putFloat("pref_drawer_icon_scale", 1f).putFloat("pref_font_scale", 1f)
                .putFloat("pref_drag_scale_x", 1f).putFloat("pref_drag_scale", 1f)
                .putFloat("pref_drag_icon_scale", 1f)
                .putString("pref_hotseat_padding_level", "1").putString("pref_hotseat_alignment", "2")
                .putString("pref_horizontal_padding", "1").putString("pref_vertical_padding", "1")
                .putBoolean("pref_hotseat_enabled", true).putBoolean("pref_hide_page_indicator", false)
                .putBoolean("pref_status_bar_padding", false).putBoolean("pref_rtl", false).commit();
    }

    /** The launcher's own theme, an opaque status bar, white labels in the system font. */
    public static void initThemeDefaults(Context context) {
        prefs(context).edit().putString("pref_theme_package", context.getPackageName())
                .putBoolean("pref_translucent_status_bar", false).putBoolean("pref_hide_status_bar", false)
                .putInt("pref_desktop_label_color", 0xFFFFFFFF).putString("pref_label_font", "").commit();
    }

    /** Gesture actions, double tap does not lock, kid zone off with no apps. */
    public static void initBehaviorDefaults(Context context) {
        prefs(context).edit().putString("pref_guesture_swipe_down", "1")
                .putString("pref_guesture_swipe_up", "4").putString("pref_guesture_pinch_in", "5")
                .putString("pref_guesture_pinch_out", "0").putString("pref_guesture_desktop_double_tap", "0")
                .putString("pref_guesture_long_press_menu_button", "0")
                .putString("pref_guesture_two_fingers_up", "0").putString("pref_guesture_two_fingers_down", "0")
                .putString("pref_guesture_two_fingers_rotate_ccw", "0")
                .putString("pref_guesture_two_fingers_rotate_cw", "0")
                .putBoolean("pref_guesture_desktop_double_tap_to_turn_off_screen", false)
                .putBoolean("pref_common_enable_kidzone", false).putString("pref_kidzone_apps", "").commit();
    }

    /** A new install gets the home-button screen-off option locked and the preset chosen later. */
    public static void applyNewInstallSettings(Context context) {
        prefs(context).edit().putBoolean("pref_home_button_screen_off_unlocked", false)
                .putString("pref_preset_mode", "-1").putString("pref_preset_variant", "-1").commit();
    }

    /** Drawer grid sizes at 0, so LauncherGridProfile computes them for this device. */
    public static void applyNewInstallDefaults(Context context) {
        prefs(context).edit().putInt("pref_drawer_grid_row_sizepref_default_size", 0)
                .putInt("pref_drawer_grid_cloumn_sizepref_default_size", 0)
                .putInt("pref_drawer_landscape_grid_row_sizepref_default_size", 0)
                .putInt("pref_drawer_landscape_grid_cloumn_sizepref_default_size", 0).commit();
    }

    /**
     * Every setting back to its first-start value (the desktop rows as the small-screen check
     * gave them); the terms stay accepted, the install stays an old one and keeps its new-install
     * flag, and the lock pattern stays (the kid zone's and guest mode's exits ask for it), as do
     * the sliding menu's favourites, picked in the menu as apps in a folder, and the store's config
     * versions and the stored weather's unit and time, which tell what was fetched.
     */
    public static void resetAll(Context context) {
        boolean newInstall = prefs(context).getBoolean("pref_new_install_flag", false);
        String pattern = getLockPattern(context);
        SharedPreferences.Editor editor = prefs(context).edit().clear().putBoolean("key_new_install", false)
                .putBoolean("pref_new_install_flag", newInstall)
                .putString("key_private_box_pattern_pwd", pattern);
        for (String kept : new String[]{"pref_sidebar_favorite_apps", "key_weather_data_sign", "key_weather_last_update_time"}) {
            editor.putString(kept, prefs(context).getString(kept, null));
        }
        for (String config : new String[]{"extra_theme_version", "extra_locker_version", "extra_wallpaper_version", "extra_picks_version"}) {
            editor.putInt(config, getInt(context, config));
        }
        editor.commit();
        initWorkspaceRows(context);
        initInstallDefaults(context);
        setShowTerms(context, false);
        initLayoutDefaults(context);
        initThemeDefaults(context);
        initBehaviorDefaults(context);
        applyNewInstallDefaults(context);
    }

    /** The desktop rows of a first start: 4 on a small screen, else the resource's. */
    public static void initWorkspaceRows(Context context) {
        setWorkspaceRows(context, Launcher.isSmallScreen ? 4 : context.getResources().getInteger(R.integer.workspace_cell_count_y_default));
    }

    /** Set by the settings' exit entry; the launcher closes on its next resume and clears it. */
    public static boolean isExitFlag(Context context) {
        return prefs(context).getBoolean("pref_exit_flag", false);
    }

    public static void setExitFlag(Context context, boolean exit) {
        prefs(context).edit().putBoolean("pref_exit_flag", exit).commit();
    }

    // ---- drawer grid, background and colours

    public static void setDrawerRows(Context context, int rows) {
        putInt(context, "pref_drawer_grid_row_sizepref_default_size", rows);
    }

    public static void setDrawerColumns(Context context, int columns) {
        putInt(context, "pref_drawer_grid_cloumn_sizepref_default_size", columns);
    }

    public static void setDrawerLandscapeRows(Context context, int rows) {
        putInt(context, "pref_drawer_landscape_grid_row_sizepref_default_size", rows);
    }

    public static void setDrawerLandscapeColumns(Context context, int columns) {
        putInt(context, "pref_drawer_landscape_grid_cloumn_sizepref_default_size", columns);
    }

    /** 0 (opaque) to 255 (clear) of the drawer background. */
    public static int getDrawerBgTransparency(Context context) {
        return prefs(context).getInt("pref_drawer_bg_transparency", 0);
    }

    public static void setDrawerBgTransparency(Context context, int transparency) {
        prefs(context).edit().putInt("pref_drawer_bg_transparency", transparency).commit();
    }

    public static void setDrawerColor(Context context, int color) {
        prefs(context).edit().putInt("pref_drawer_color", color).commit();
    }

    // ---- desktop grid and hotseat

    public static int getWorkspaceColumns(Context context) {
        return prefs(context).getInt("pref_workspace_columns", 4);
    }

    public static int getWorkspaceRows(Context context) {
        return prefs(context).getInt("pref_workspace_rows", 5);
    }

    public static void setWorkspaceRows(Context context, int rows) {
        prefs(context).edit().putInt("pref_workspace_rows", rows).commit();
    }

    public static void setWorkspaceColumns(Context context, int columns) {
        prefs(context).edit().putInt("pref_workspace_columns", columns).commit();
    }

    /** Whether the wallpaper scrolls with the desktop pages: list value "1" on, "0" off. */
    public static boolean isWallpaperScrollEnabled(Context context) {
        return listInt(context, "pref_wallpaper_scroll", "1") == 1;
    }

    public static int getHotseatCount(Context context) {
        return prefs(context).getInt("pref_hotseat_count", 5);
    }

    public static void setHotseatCount(Context context, int count) {
        prefs(context).edit().putInt("pref_hotseat_count", count).commit();
    }

    public static boolean isHotseatEnabled(Context context) {
        return prefs(context).getBoolean("pref_hotseat_enabled", true);
    }

    /** Pixel height of the hotseat area, saved by LauncherGridProfile. */
    public static void setHotseatHeight(Context context, int heightPx) {
        prefs(context).edit().putInt("pref_hotseat_height", heightPx).commit();
    }

    /** 1 normal, 2 double, 3 triple padding. */
    public static int getHotseatPaddingLevel(Context context) {
        return listInt(context, "pref_hotseat_padding_level", "1");
    }

    /** 0 no side padding, 1 half, 2 normal, 3 one and a half. */
    public static int getHotseatAlignment(Context context) {
        return listInt(context, "pref_hotseat_alignment", "2");
    }

    /** 0 none, 1 normal, 2 wide. */
    public static int getHorizontalPadding(Context context) {
        return listInt(context, "pref_horizontal_padding", "1");
    }

    /** 0 none, 1 normal, 2 wide. */
    public static int getVerticalPadding(Context context) {
        return listInt(context, "pref_vertical_padding", "1");
    }

    /** Cleared when the desktop is locked on the desktop management screen. */
    public static void setDesktopScreenOption(Context context, boolean enabled) {
        prefs(context).edit().putBoolean("pref_desktop_screen_option", enabled).commit();
    }

    /** The desktop management screen's lock: the desktop pages stay as they are. */
    public static boolean isDesktopLocked(Context context) {
        return prefs(context).getBoolean("pref_desktop_lock_desktop", false);
    }

    public static boolean isIndicatorHidden(Context context) {
        return prefs(context).getBoolean("pref_hide_page_indicator", false);
    }

    public static boolean isRtl(Context context) {
        return prefs(context).getBoolean("pref_rtl", false);
    }

    /** -1 until LauncherGridProfile has chosen a preset. */
    public static int getPresetMode(Context context) {
        return listInt(context, "pref_preset_mode", "-1");
    }

    public static void setPresetMode(Context context, String mode) {
        prefs(context).edit().putString("pref_preset_mode", mode).commit();
    }

    public static void setPresetVariant(Context context, String variant) {
        prefs(context).edit().putString("pref_preset_variant", variant).commit();
    }

    // ---- icon, label and drag scales

    public static float getIconScale(Context context) {
        return prefs(context).getFloat("pref_icon_scale", 1f);
    }

    public static void setIconScale(Context context, float scale) {
        prefs(context).edit().putFloat("pref_icon_scale", scale).commit();
    }

    /** Size of the desktop labels, times the label size the grid has for this display. */
    public static float getTextScale(Context context) {
        return prefs(context).getFloat("pref_text_scale", 1f);
    }

    public static void setTextScale(Context context, float scale) {
        prefs(context).edit().putFloat("pref_text_scale", scale).commit();
    }

    /** Size of the desktop icons, times the icon size (getIconScale) of the grid. */
    public static float getDesktopIconScale(Context context) {
        return prefs(context).getFloat("pref_desktop_icon_scale", 1f);
    }

    public static void setDesktopIconScale(Context context, float scale) {
        prefs(context).edit().putFloat("pref_desktop_icon_scale", scale).commit();
    }

    public static float getDrawerIconScale(Context context) {
        return prefs(context).getFloat("pref_drawer_icon_scale", 1f);
    }

    public static void setDrawerIconScale(Context context, float scale) {
        prefs(context).edit().putFloat("pref_drawer_icon_scale", scale).commit();
    }

    public static float getDrawerTextScale(Context context) {
        return prefs(context).getFloat("pref_drawer_text_scale", 1f);
    }

    public static void setDrawerTextScale(Context context, float scale) {
        prefs(context).edit().putFloat("pref_drawer_text_scale", scale).commit();
    }

    public static float getFontScale(Context context) {
        return prefs(context).getFloat("pref_font_scale", 1f);
    }

    public static float getDragScaleX(Context context) {
        return prefs(context).getFloat("pref_drag_scale_x", 1f);
    }

    public static float getDragScale(Context context) {
        return prefs(context).getFloat("pref_drag_scale", 1f);
    }

    public static float getDragIconScale(Context context) {
        return prefs(context).getFloat("pref_drag_icon_scale", 1f);
    }

    public static int getDesktopLabelColor(Context context) {
        return prefs(context).getInt("pref_desktop_label_color", 0xFFFFFFFF);
    }

    public static void setDesktopLabelColor(Context context, int color) {
        prefs(context).edit().putInt("pref_desktop_label_color", color).commit();
    }

    public static boolean isDesktopLabelHidden(Context context) {
        return prefs(context).getBoolean("pref_desktop_label_hidden", false);
    }

    public static void setDesktopLabelHidden(Context context, boolean hidden) {
        prefs(context).edit().putBoolean("pref_desktop_label_hidden", hidden).commit();
    }

    /** The labels' shadow, on the desktop and in the drawer. */
    public static boolean isLabelShown(Context context) {
        return prefs(context).getBoolean("pref_label_shadow", true);
    }

    public static void setLabelShown(Context context, boolean shown) {
        prefs(context).edit().putBoolean("pref_label_shadow", shown).commit();
    }

    public static int getDrawerLabelColor(Context context) {
        return prefs(context).getInt("pref_drawer_label_color", 0xFF000000);
    }

    public static void setDrawerLabelColor(Context context, int color) {
        prefs(context).edit().putInt("pref_drawer_label_color", color).commit();
    }

    /** Drawer labels on up to two lines. */
    public static boolean isDrawerMultiLineLabel(Context context) {
        return prefs(context).getBoolean("pref_drawer_multi_line_label", false);
    }

    public static void setDrawerMultiLineLabel(Context context, boolean multiLine) {
        prefs(context).edit().putBoolean("pref_drawer_multi_line_label", multiLine).commit();
    }

    /** The drawer's list with categories has no fast-scroll thumb. */
    public static boolean isFastScrollDisabled(Context context) {
        return prefs(context).getBoolean("pref_drawer_fast_scroll_disabled", false);
    }

    /** The vertical drawer list starts with a row of recently installed and used apps. */
    public static boolean isRecentAndNewAppsEnabled(Context context) {
        return prefs(context).getBoolean("pref_drawer_recent_and_new_apps", true);
    }

    public static void setRecentAndNewAppsEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean("pref_drawer_recent_and_new_apps", enabled).commit();
    }

    /** The drawer's open and close animation: "Zoom", "Circle" (the default) or "Spin". */
    public static String getDrawerStyle(Context context) {
        return prefs(context).getString("pref_drawer_style", "Circle");
    }

    /**
     * The chosen label font as "resourceName;fontStyle;packageName;resourcePath;fallbackPath"
     * (see FontEntryLoader), empty for the system font.
     */
    public static String getOverrideFont(Context context) {
        return prefs(context).getString("pref_label_font", "");
    }

    // ---- theme and status bar

    /** Package of the applied theme, the launcher's own package by default. */
    public static String getCurrentTheme(Context context) {
        return prefs(context).getString("pref_theme_package", context.getPackageName());
    }

    public static void setThemePackage(Context context, String packageName) {
        prefs(context).edit().putString("pref_theme_package", packageName).commit();
    }

    public static void setThemeName(Context context, String name) {
        prefs(context).edit().putString("pref_theme_name", name).commit();
    }

    /** The wallpaper's colour; a new wallpaper sets it back to white (no colour read yet). */
    public static void setWallpaperColor(Context context, int color) {
        prefs(context).edit().putInt("pref_wallpaper_color", color).commit();
    }

    public static boolean isTranslucentStatusBar(Context context) {
        return prefs(context).getBoolean("pref_translucent_status_bar", false);
    }

    public static boolean isStatusBarPaddingEnabled(Context context) {
        return prefs(context).getBoolean("pref_status_bar_padding", false);
    }

    public static boolean isStatusBarHidden(Context context) {
        return prefs(context).getBoolean("pref_hide_status_bar", false);
    }

    public static void setStatusBarHidden(Context context, boolean hidden) {
        prefs(context).edit().putBoolean("pref_hide_status_bar", hidden).commit();
    }

    /**
     * A premium state kept in the settings; nothing in the app sets it, and the colour icon theme
     * screen clears it.
     */
    public static boolean isPremiumEnabled(Context context) {
        return prefs(context).getBoolean("pref_premium_state", false);
    }

    public static void resetPremiumState(Context context) {
        prefs(context).edit().putBoolean("pref_premium_state", false).commit();
    }

    // ---- folders and kid zone

    /** Ids of the game folders, stored comma separated; empty when there is none. */
    public static long[] getGameFolderIds(Context context) {
        String stored = prefs(context).getString("pref_game_folder_ids", "");
        if (stored.isEmpty()) {
            return new long[0];
        }
        String[] parts = stored.split(",");
        long[] ids = new long[parts.length];
        for (int i = 0; i < parts.length; i++) {
            ids[i] = Long.parseLong(parts[i].trim());
        }
        return ids;
    }

    /** Package names of the apps hidden from the drawer, each followed by ';'. */
    public static String getHiddenAppsString(Context context) {
        return prefs(context).getString("pref_hidden_apps", "");
    }

    /**
     * The background colour of open folders; -1 keeps the folder's own.
     */
    public static int getFolderColor(Context context) {
        return prefs(context).getInt("pref_folder_color", -1);
    }

    /** Label colour of folder icons and of the widgets drawn as icons: the desktop's. */
    public static int getTextColor(Context context) {
        return getDesktopLabelColor(context);
    }

    /**
     * The shape behind a folder's preview: 1 square, 2 rounded square, 3 circle, 4 squircle, 5 the
     * theme's, 6 teardrop, else none.
     */
    public static int getPreviewShape(Context context) {
        return listInt(context, "pref_folder_preview_shape", "3");
    }

    /** How a folder's preview lays out its first icons. */
    public static int getFolderPreviewStyle(Context context) {
        return listInt(context, "pref_folder_preview_style", "0");
    }

    public static float getHotseatScale(Context context) {
        return prefs(context).getFloat("pref_hotseat_icon_scale", 1f);
    }

    /**
     * One folder's drawing setting (background, shadow, border, label), else the one all folders
     * share.
     */
    public static boolean getFolderSetting(Context context, String setting, long folderId, boolean def) {
        SharedPreferences prefs = prefs(context);
        return prefs.getBoolean("pref_folder_" + setting + "_" + folderId, prefs.getBoolean("pref_folder_" + setting, def));
    }

    /**
     * The entries (;-separated) a custom item (type -4) holds; while it holds any it is not
     * removed.
     */
    public static String getCustomItemsPref(Context context) {
        return prefs(context).getString("pref_custom_items", null);
    }

    /**
     * Drops the settings kept for one item, once it is deleted.
     */
    public static void clearItemSettings(Context context, long itemId) {
        SharedPreferences.Editor editor = prefs(context).edit();
        for (String key : prefs(context).getAll().keySet()) {
            if (key.startsWith("pref_folder_") && key.endsWith("_" + itemId)) {
                editor.remove(key);
            }
        }
        editor.commit();
    }

    /** A deleted folder is no longer a game folder. */
    public static void removeGameFolderId(Context context, long folderId) {
        StringBuilder ids = new StringBuilder();
        for (long id : getGameFolderIds(context)) {
            if (id != folderId) {
                ids.append(ids.length() == 0 ? "" : ",").append(id);
            }
        }
        prefs(context).edit().putString("pref_game_folder_ids", ids.toString()).commit();
    }

    public static void setHiddenAppsString(Context context, String packages) {
        prefs(context).edit().putString("pref_hidden_apps", packages).commit();
    }

    /** Package names of the apps allowed in the kid zone, each followed by ';'. */
    public static String getKidzoneAppsString(Context context) {
        return prefs(context).getString("pref_kidzone_apps", "");
    }

    // ---- app drawer

    /** The drawer's pages are built from these settings. */
    public static boolean isDrawerKey(String key) {
        return "pref_apps_sort_new_second".equals(key) || "pref_drawer_slide_orientation".equals(key)
                || "pref_app_order_changed".equals(key) || "pref_hidden_apps".equals(key)
                || "pref_drawer_recent_and_new_apps".equals(key) || isDrawerGroupsKey(key);
    }

    public static boolean isDrawerGroupsKey(String key) {
        return "pref_apps_drawer_groups".equals(key);
    }

    /** 0 by name, 1 newest install first, 2 oldest install first, 3 the custom order. */
    public static int getSortMode(Context context) {
        return listInt(context, "pref_apps_sort_new_second", "0");
    }

    public static void setSortMode(Context context, int sortMode) {
        prefs(context).edit().putString("pref_apps_sort_new_second", String.valueOf(sortMode)).commit();
    }

    /** "Horizontal" (pages of icons), "Vertical" or "Vertical with category". */
    public static String getDrawerLayoutMode(Context context) {
        return prefs(context).getString("pref_drawer_slide_orientation", "Horizontal");
    }

    public static void setDrawerLayoutMode(Context context, String mode) {
        prefs(context).edit().putString("pref_drawer_slide_orientation", mode).commit();
    }

    /** The order editor saved a new custom order. */
    public static void setAppOrderChanged(Context context) {
        prefs(context).edit().putLong("pref_app_order_changed", System.currentTimeMillis()).commit();
    }

    /** The drawer's groups, "id;name;use;keepApps;" each; use 1 shows one as a tab. */
    public static String getAppsDrawerGroups(Context context) {
        return prefs(context).getString("pref_apps_drawer_groups", "1;Group 1;0;1;2;Group 2;0;1;3;Group 3;0;1;");
    }

    public static void setAppsDrawerGroups(Context context, String groups) {
        prefs(context).edit().putString("pref_apps_drawer_groups", groups).commit();
    }

    /** Managing the hidden apps asks for the lock pattern. */
    public static boolean isLockEnabled(Context context) {
        return prefs(context).getBoolean("pref_common_lock_hidden_app", false);
    }

    /** The drawer grid's columns; 0 (not yet computed for this device) gives 4. */
    public static int getDrawerColumns(Context context) {
        int columns = getInt(context, "pref_drawer_grid_cloumn_sizepref_default_size");
        return columns > 0 ? columns : 4;
    }

    /** The drawer grid's rows; 0 (not yet computed for this device) gives 5. */
    public static int getDrawerRows(Context context) {
        int rows = getInt(context, "pref_drawer_grid_row_sizepref_default_size");
        return rows > 0 ? rows : 5;
    }

    /** The drawer grid's columns in landscape; 0 (none chosen yet) gives the portrait grid's. */
    public static int getDrawerLandscapeColumns(Context context) {
        int columns = getInt(context, "pref_drawer_landscape_grid_cloumn_sizepref_default_size");
        return columns > 0 ? columns : getDrawerColumns(context);
    }

    /** The drawer grid's rows in landscape; 0 (none chosen yet) gives the portrait grid's. */
    public static int getDrawerLandscapeRows(Context context) {
        int rows = getInt(context, "pref_drawer_landscape_grid_row_sizepref_default_size");
        return rows > 0 ? rows : getDrawerRows(context);
    }

    /** "Dark", "Light" or "Custom" (the chosen background and text colours). */
    public static String getDrawerColorType(Context context) {
        return prefs(context).getString("pref_drawer_color_type", "Light");
    }

    public static void setDrawerColorType(Context context, String type) {
        prefs(context).edit().putString("pref_drawer_color_type", type).commit();
    }

    /** The drawer's background: its colour (the drawer theme sets it) at its opacity. */
    public static int getDrawerBackgroundColor(Context context) {
        int color = prefs(context).getInt("pref_drawer_color", 0xFFFFFFFF);
        return (color & 0x00FFFFFF) | ((255 - getDrawerBgTransparency(context)) << 24);
    }

    /** The custom drawer's menu text and icons: the drawer labels' colour until one is set. */
    public static int getDrawerTextColor(Context context) {
        return prefs(context).getInt("pref_drawer_text_color", getDrawerLabelColor(context));
    }

    public static int getTabBarColor(Context context) {
        return prefs(context).getInt("pref_drawer_tab_bar_color", 0xFF263238);
    }

    public static int getTabBarAlpha(Context context) {
        return prefs(context).getInt("pref_drawer_tab_bar_alpha", 255);
    }

    public static boolean isTabBarHidden(Context context) {
        return prefs(context).getBoolean("pref_drawer_hide_tab_bar", false);
    }

    /** The A-Z ruler beside the apps, for the order by name. */
    public static boolean isRulerEnabled(Context context) {
        return prefs(context).getBoolean("pref_drawer_enable_quick_A_Z_bar", true);
    }

    public static void setKidzoneAppsString(Context context, String packages) {
        prefs(context).edit().putString("pref_kidzone_apps", packages).commit();
    }

    public static int getFolderRows(Context context) {
        return prefs(context).getInt("pref_folder_rows", 3);
    }

    public static void setFolderRows(Context context, int rows) {
        prefs(context).edit().putInt("pref_folder_rows", rows).commit();
    }

    public static int getFolderColumns(Context context) {
        return prefs(context).getInt("pref_folder_columns", 3);
    }

    public static void setFolderColumns(Context context, int columns) {
        prefs(context).edit().putInt("pref_folder_columns", columns).commit();
    }

    // ---- toolbox widget

    /** The toolbox widget's demotion strip was removed for good. */
    public static boolean isDemotionRemoved(Context context) {
        return prefs(context).getBoolean("pref_toolbox_demotion_removed", false);
    }

    public static void setDemotionRemoved(Context context, boolean removed) {
        prefs(context).edit().putBoolean("pref_toolbox_demotion_removed", removed).commit();
    }

    // ---- lock pattern

    /** The pattern as ChooseLockPattern.patternToString writes it; null until one is set. */
    public static String getLockPattern(Context context) {
        return prefs(context).getString("key_private_box_pattern_pwd", null);
    }

    public static void setLockPattern(Context context, String pattern) {
        prefs(context).edit().putString("key_private_box_pattern_pwd", pattern).commit();
    }

    // ---- analog clock widget

    /** The clock theme's key: one of the two built-in ones (the first by default) or a theme package's. */
    public static String getClockThemeKey(Context context) {
        return prefs(context).getString("pref_clock_theme_key", "lo_clock_theme_key_default_first");
    }

    public static void setClockThemeKey(Context context, String key) {
        prefs(context).edit().putString("pref_clock_theme_key", key).commit();
    }

    /** The next screen off clears the launcher's reset flags once. */
    public static boolean shouldResetOnScreenOff(Context context) {
        return prefs(context).getBoolean("pref_reset_on_screen_off", false);
    }

    public static void setResetOnScreenOff(Context context, boolean reset) {
        prefs(context).edit().putBoolean("pref_reset_on_screen_off", reset).commit();
    }

    /** Leaving guest mode asks for the pattern as the kid zone's lock (1106) instead of guest mode's (1105). */
    public static boolean isKidsAppsLock(Context context) {
        return prefs(context).getBoolean("pref_kids_apps_lock", false);
    }

    // ---- unread counts (the unread-count plug-in writes them, with ACTION_UPDATE_UNREAD)

    /** The app ("package;class") whose icon shows the missed calls. */
    public static String getMissedCallApp(Context context) {
        return prefs(context).getString("pref_more_missed_call_app_string", "");
    }

    /** The app ("package;class") whose icon shows the unread SMS. */
    public static String getUnreadSmsApp(Context context) {
        return prefs(context).getString("pref_more_unread_sms_app_string", "");
    }

    // ---- notification toolbar and sidebar (LauncherService)

    public static boolean isNotificationToolsEnabled(Context context) {
        return prefs(context).getBoolean("pref_notification_toolbar", false);
    }

    public static void setNotificationToolbarEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean("pref_notification_toolbar", enabled).commit();
    }

    /**
     * The toolbar's slots, ';' separated: NotificationToolbarMoreActivity's clean, wifi, mobile
     * data, flashlight and all-apps keys, or the flattened component of an app to launch.
     */
    public static String getToolbarConfig(Context context) {
        return prefs(context).getString("pref_notification_toolbar_config", "clean;wifi;data;flashlight;allapps");
    }

    public static boolean isSidebarEnabled(Context context) {
        return prefs(context).getBoolean("pref_sidebar_enabled", false);
    }

    public static void setSidebarEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean("pref_sidebar_enabled", enabled).commit();
    }

    /** The edge handle's opacity in percent; 0 is a transparent handle. */
    public static int getDragHandleOpacity(Context context) {
        return prefs(context).getInt("pref_drag_handle_opacity", 80);
    }

    public static void setDragHandleOpacity(Context context, int opacity) {
        prefs(context).edit().putInt("pref_drag_handle_opacity", opacity).commit();
    }

    // ---- sliding tools menu

    /** "full screen" or "not full screen" (the menu below the status bar). */
    public static String getSidebarScreenMode(Context context) {
        return prefs(context).getString("pref_sidebar_style", "full screen");
    }

    /** The menu panel's colour. */
    public static int getSidebarPanelColor(Context context) {
        return prefs(context).getInt("pref_side_bar_inlauncher_background_color", 0xE0263238);
    }

    public static void setSidebarPanelColor(Context context, int color) {
        prefs(context).edit().putInt("pref_side_bar_inlauncher_background_color", color).commit();
    }

    /**
     * Swiping left for Google Now takes the left edge: the sidebar's handle goes to the right one.
     */
    public static void applySwipeLeftSetting(Context context) {
        prefs(context).edit().putInt("drag_handle_location_new", 0).commit();
    }

    /** The colour behind the menu and the home screen; none until one is picked, so the wallpaper shows. */
    public static int getSidebarBackgroundColor(Context context) {
        return prefs(context).getInt("pref_side_bar_background_color", 0x00000000);
    }

    /** The favourite apps as "package;" strings. */
    public static String getFavoriteApps(Context context) {
        return prefs(context).getString("pref_sidebar_favorite_apps", "");
    }

    public static void setFavoriteApps(Context context, String apps) {
        prefs(context).edit().putString("pref_sidebar_favorite_apps", apps).commit();
    }

    /** The tool ids of the tools grid in order, ';' separated. */
    public static String getLoToolsItems(Context context) {
        return prefs(context).getString("pref_lo_tools_items", "101;102;103;104;105;106");
    }

    public static boolean isFlashlightOn(Context context) {
        return prefs(context).getBoolean("pref_sidebar_flashlight_on", false);
    }

    public static void setFlashlightOn(Context context, boolean on) {
        prefs(context).edit().putBoolean("pref_sidebar_flashlight_on", on).commit();
    }

    /**
     * The app ("package;activity") a flashlight-row button opens instead of its default; one
     * removed since gives "", the default again, as the settings' summary says.
     */
    private static String getSidebarApp(Context context, String key) {
        String entry = getString(context, key);
        String[] parts = entry.split(";");
        if (parts.length == 2) {
            try {
                context.getPackageManager().getActivityInfo(new ComponentName(parts[0], parts[1]), 0);
            } catch (PackageManager.NameNotFoundException e) {
                return "";
            }
        }
        return entry;
    }

    public static String getSidebarPhoneApp(Context context) {
        return getSidebarApp(context, "pref_sidebar_phone");
    }

    public static String getSidebarCameraApp(Context context) {
        return getSidebarApp(context, "pref_sidebar_camera");
    }

    public static String getSidebarClockApp(Context context) {
        return getSidebarApp(context, "pref_sidebar_clock");
    }

    public static String getSidebarCalculatorApp(Context context) {
        return getSidebarApp(context, "pref_sidebar_calculator");
    }

    public static String getSidebarFlashlightApp(Context context) {
        return getSidebarApp(context, "pref_sidebar_flashlight");
    }

    // ---- gestures: the action code is stored under the gesture key, its app or intent URI under
    // the key plus "_string"

    public static int getSwipeDownAction(Context context) {
        return listInt(context, "pref_guesture_swipe_down", "1");
    }

    public static int getSwipeUpAction(Context context) {
        return listInt(context, "pref_guesture_swipe_up", "4");
    }

    public static int getPinchInAction(Context context) {
        return listInt(context, "pref_guesture_pinch_in", "5");
    }

    public static int getPinchOutAction(Context context) {
        return listInt(context, "pref_guesture_pinch_out", "0");
    }

    public static int getDesktopDoubleTapAction(Context context) {
        return listInt(context, "pref_guesture_desktop_double_tap", "0");
    }

    public static int getLongPressMenuButtonAction(Context context) {
        return listInt(context, "pref_guesture_long_press_menu_button", "0");
    }

    public static int getTwoFingersUpAction(Context context) {
        return listInt(context, "pref_guesture_two_fingers_up", "0");
    }

    public static int getTwoFingersDownAction(Context context) {
        return listInt(context, "pref_guesture_two_fingers_down", "0");
    }

    public static int getTwoFingersRotateCcwAction(Context context) {
        return listInt(context, "pref_guesture_two_fingers_rotate_ccw", "0");
    }

    public static int getTwoFingersRotateCwAction(Context context) {
        return listInt(context, "pref_guesture_two_fingers_rotate_cw", "0");
    }

    /** Intent URI of a gesture set to open a shortcut (action 7). */
    public static String getGestureUri(Context context, String gestureKey) {
        return prefs(context).getString(gestureKey + "_string", "");
    }

    public static void setGestureIntentUri(Context context, String gestureKey, String uri) {
        putString(context, gestureKey + "_string", uri);
    }

    /** Device admin was given up on the gestures screen and a new request waits for the delay. */
    public static void setGestureResetPending(Context context, Boolean pending) {
        prefs(context).edit().putBoolean("pref_gesture_reset_pending", pending).commit();
    }

    /** The action code, as a string, set for the gesture key. */
    public static void setGestureAction(Context context, String gestureKey, String action) {
        putString(context, gestureKey, action);
    }

    public static boolean isDoubleTapActionSet(Context context) {
        return getDesktopDoubleTapAction(context) != 0;
    }

    /** "package;class;title;" of a gesture set to open an app (action 6); key ends in "_string". */
    public static String getGestureComponent(Context context, String stringKey) {
        return prefs(context).getString(stringKey, "");
    }

    public static boolean isDoubleTapToLock(Context context) {
        return prefs(context).getBoolean("pref_guesture_desktop_double_tap_to_turn_off_screen", false);
    }

    public static boolean isHomeButtonToLock(Context context) {
        return prefs(context).getBoolean("pref_guesture_home_button_to_turn_off_screen", false);
    }

    public static boolean isHomeButtonScreenOffUnlocked(Context context) {
        return prefs(context).getBoolean("pref_home_button_screen_off_unlocked", false);
    }

    /**
     * Installs upgraded from a version without the new-install flag keep the home-button
     * screen-off option for free.
     */
    public static boolean canUnlockHomeButtonScreenOff(Context context) {
        return !prefs(context).getBoolean("pref_new_install_flag", false);
    }

    public static void unlockHomeButtonScreenOff(Context context) {
        prefs(context).edit().putBoolean("pref_home_button_screen_off_unlocked", true).commit();
    }
}
