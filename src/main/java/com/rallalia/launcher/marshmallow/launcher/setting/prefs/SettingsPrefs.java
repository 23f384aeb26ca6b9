package com.rallalia.launcher.marshmallow.launcher.setting.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The launcher's one settings store: static getters and setters over the default shared
 * preferences, one per setting. List choices (gesture actions, paddings, alignment, preset) are
 * stored as strings, as a ListPreference keeps them.
 */
public final class SettingsPrefs {

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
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

    public static float getTextScale(Context context) {
        return prefs(context).getFloat("pref_text_scale", 1f);
    }

    /** Size of the desktop icons, times the icon size (getIconScale) of the grid. */
    public static float getDesktopIconScale(Context context) {
        return prefs(context).getFloat("pref_desktop_icon_scale", 1f);
    }

    public static float getDrawerIconScale(Context context) {
        return prefs(context).getFloat("pref_drawer_icon_scale", 1f);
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

    /** Package names of the apps allowed in the kid zone, each followed by ';'. */
    public static String getKidzoneAppsString(Context context) {
        return prefs(context).getString("pref_kidzone_apps", "");
    }

    public static void setKidzoneAppsString(Context context, String packages) {
        prefs(context).edit().putString("pref_kidzone_apps", packages).commit();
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

    /** "package;class;title;" of a gesture set to open an app (action 6); key ends in "_string". */
    public static String getGestureComponent(Context context, String stringKey) {
        return prefs(context).getString(stringKey, "");
    }

    public static boolean isDoubleTapToLock(Context context) {
        return prefs(context).getBoolean("pref_guesture_desktop_double_tap_to_turn_off_screen", false);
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
