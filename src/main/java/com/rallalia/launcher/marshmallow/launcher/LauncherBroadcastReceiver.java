/*
 * Dispatches launcher broadcasts by action string to the Launcher it was built with, in one
 * if/else chain where the first matching test wins. The actions cover folders built from app
 * lists, brightness, hidden-app folder contents, wallpaper, gesture widgets, themes, kid and guest
 * modes, unread marks, game folders, weather and ads. Most branches call one Launcher method. The
 * desktop-icon branch starts an icon load whose BitmapLoadCallback later runs AdIconUpdateTask
 * through this receiver's launcher field.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.appwidget.AppWidgetProviderInfo;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.a.a.aj;
import com.b.a.b_2;
import com.batmobi.Ad;
import com.rallalia.launcher.marshmallow.ad.AdManager;
import com.rallalia.launcher.marshmallow.launcher.locker.UnlockPatternActivity;
import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;
import com.rallalia.launcher.marshmallow.launcher.theme.store.config.AppPicksConfigService;
import com.rallalia.launcher.marshmallow.launcher.theme.store.config.ThemeConfigService;
import com.rallalia.launcher.marshmallow.launcher.util.PackageUtils;
import com.rallalia.launcher.marshmallow.launcher.widget.WidgetItemInfo;
import com.rallalia.launcher.marshmallow.nicewidget.weather.WeatherUnits;
import com.rallalia.launcher.marshmallow.nicewidget.weather.WidgetWeatherActivity;

import java.util.ArrayList;
import java.util.List;

final class LauncherBroadcastReceiver extends BroadcastReceiver {

    /**
     * Read by BitmapLoadCallback and AdIconUpdateTask to reach the launcher.
     */
    final Launcher launcher;

    LauncherBroadcastReceiver(Launcher launcher) {
        super();
        this.launcher = launcher;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // The first test uses TextUtils.equals and accepts a null action; the later action.equals
        // tests need it to be non-null.
        if (intent == null) {
            return;
        }

        final String action = intent.getAction();
        if (TextUtils.equals(action, "com.rallalia.launcher.marshmallow.ACTION_DRAWER_ADD_FOLDER_EVENT")) {
            ArrayList<ComponentName> cns = intent
                    .getParcelableArrayListExtra("intent_key_apps");
            String title = intent
                    .getStringExtra("intent_key_title");

            ArrayList<ShortcutInfo> shortcuts = new ArrayList<ShortcutInfo>();

            ShortcutInfo shortcut = null;
            // The app list extra must be present, or the loop throws. Null entries are skipped.
            for (ComponentName cn : cns) {
                if (cn != null) {
                    shortcut = new ShortcutInfo(cn,
                            launcher.iconCache);
                    shortcuts.add(shortcut);
                }
            }

            int size = shortcuts.size();
            // If no valid component was given, no folder is created.
            if (size > 0) {
                FolderInfo fi = launcher.createFolder(title);
                long container = fi.id;
                int spanY = 0;
                int spanX = 0;

                // The grid side grows with the count: 1 to 4 apps give 2, 5 to 9 give 3, and 10 or
                // more give 4. Items fill rows first, so with 7 apps the side is 3 and app 5 goes
                // to row 1, column 2.
                if (size < 5) {
                    spanY = 2;
                } else if (size < 10) {
                    spanY = 3;
                }  else {
                    spanY = 4;
                }
                spanX = spanY;

                for (int c = 0; c < size; c++) {
                    int spanY_pos = c / spanX;
                    int spanX_pos = c % spanX;
                    shortcut = shortcuts.get(c);

                    LauncherModel.addOrMoveItemInDatabase(launcher,shortcut,
                            container, 0L, spanY_pos, spanX_pos);
                    fi.add(shortcut);
                }
                // Registers the new folder in the model under its id.
                LauncherModel.folders.put(container, fi);
                // The extra chooses a full reload of all apps over a reload of the drawer content
                // only.
                boolean refreshAllAppsView = intent.getBooleanExtra(
                        "extra_refresh_allapps_view", false);
                if (refreshAllAppsView) {
                    launcher.reloadAllApps();
                } else {
                    launcher.appsCustomizeContent.reload();
                }
            }

        } else if (action
                .equals("com.rallalia.launcher.marshmallow.ACTION_TOUCHER_ADD_FAVORITE_APPS")) {
            String str = intent
                    .getStringExtra("extra_toucher_add_favorite_apps_strings");
            ChoseAppsActivity.startForResult(launcher,
                    PackageUtils.toList(str), null,
                    launcher.getString(R.string.favorite_apps_title),
                    51);
        } else if (action
                .equals("com.rallalia.launcher.marshmallow.ACTION_TOUCHER_CHANGE_BRIGHTNESS")) {
            // -1 is passed on when the extra is missing.
            int progress = intent
                    .getIntExtra(
                            "extra_change_brightness_progress",
                            -1);
            com.rallalia.launcher.marshmallow.slidingmenu.QuickSettingsContainerView.applyScreenBrightness(progress, launcher);
        } else if (action
                .equals("com.rallalia.launcher.marshmallow.ACTION_TOUCHER_BY_UPDATA_BRIGHTNESS")) {
            int progress = intent
                    .getIntExtra(
                            "extra_change_brightness_progress",
                            -1);
            com.rallalia.launcher.marshmallow.slidingmenu.QuickSettingsContainerView.applyWindowBrightness(progress, launcher);
        } else if (action
                .equals("com.rallalia.launcher.marshmallow.ACTION_HIDE_APPS_CHANGE")) {
            ArrayList<Integer> hideAppsChangeFolderIds = intent.getIntegerArrayListExtra(
                    "extra_hide_apps_change_folder_ids");
            // Without folder ids there is nothing to update.
            if (hideAppsChangeFolderIds == null ||
                    hideAppsChangeFolderIds.size() == 0) {
                return;
            }
            ArrayList hideAppsChangeFolderContents = intent
                    .getParcelableArrayListExtra(
                            "extra_hide_apps_change_folder_contents");
            // The id list and the contents list are parallel: the j-th id gets the j-th contents
            // list, so the contents list must be present and at least as long. Each int id is
            // widened to long for the lookup.
            for (int j = 0; j < hideAppsChangeFolderIds.size(); j++) {
                FolderInfo fi = LauncherModel
                        .getFolderById((long) hideAppsChangeFolderIds.get(j).intValue());
                launcher.updateFolderContents(fi,
                        (List) hideAppsChangeFolderContents.get(j), false);
            }
        } else if (action.equals(Intent.ACTION_WALLPAPER_CHANGED)) {
            SettingsPrefs.setWallpaperColor(launcher, 16777215);
            launcher.onWallpaperChanged();
        } else if (action
                .equals("com.rallalia.launcher.marshmallow.ACTION_GESTURE_COVER_WIDGET_EVENT")) {
            ComponentName cn = intent
                    .getParcelableExtra("extra_widget_componentname");
            SharedPreferences sp = PreferenceManager
                    .getDefaultSharedPreferences(launcher);
            // The stored value holds entries of the form component:widgetId separated by ';'. For
            // example, "a/.B:12;c/.D:7;" with the component a/.B deletes widget 12 and keeps
            // "c/.D:7;".
            String sharedValue = sp.getString(
                    "KEY_GESTURE_WIDGET_CN_ID", "");
            // The component extra must be present, or this call throws.
            String cn_temp = cn.flattenToString();
            // A plain substring check decides whether the value is rebuilt at all.
            if (sharedValue.indexOf(cn_temp) >= 0) {
                StringBuilder newValue = new StringBuilder();
                String[] values = sharedValue.split(";");
                String appWidgetId = null;
                for (int i = 0; i < values.length; i++) {
                    appWidgetId = values[i];
                    String[] newValues = appWidgetId.split(":");
                    // Entries that do not split into exactly two parts are not appended, so they
                    // drop out of the rebuilt value.
                    if (newValues.length != 2) {
                        continue;
                    } else {
                        if (!newValues[0].equals(cn_temp)) {
                            newValue.append(values[i]).append(";");
                        } else {
                            // A non-numeric widget id makes parseInt throw.
                            int widgetId = Integer.parseInt(newValues[1]);
                            launcher.getAppWidgetHost().deleteAppWidgetId(widgetId);
                            // Boxing the id makes this remove the value itself rather than the
                            // element at that index.
                            launcher.gestureWidgetIds.remove(Integer
                                    .valueOf(widgetId));
                        }

                    }
                }
                // commit writes synchronously before the receiver returns.
                sp.edit()
                        .putString(
                                "KEY_GESTURE_WIDGET_CN_ID",
                                newValue.toString())
                        .commit();
            }
        } else if (action
                .equals("com.rallalia.launcher.marshmallow.ACTION_SCREEN_SHOT_MYACTIVITY_EVENT")) {
            launcher.takeScreenshot();
        } else if (action.equals("com.rallalia.launcher.marshmallow.ACTION_APPLY_THEME")) {
            String pkgName = intent
                    .getStringExtra("EXTRA_THEME_PKG");
            String themeName = intent
                    .getStringExtra("EXTRA_THEME_NAME");
            // The theme package and name are saved before the theme is loaded and the
            // configuration refreshed.
            SettingsPrefs.setThemePackage(launcher, pkgName);
            SettingsPrefs.setThemeName(launcher, themeName);
            // The store runs in its own process: the icons are made again with the theme when the
            // launcher is back in front.
            LauncherApp.getInstance().getIconCache().getTheme().load(launcher, pkgName);
            launcher.refreshConfiguration();
        } else if (action
                .equals("com.rallalia.launcher.marshmallow.ACTION_KIDZONE_ACTIVITY")) {
            launcher.kidZoneActive = true;
        } else if (action
                .equals("com.rallalia.launcher.marshmallow.ACTION_KIDZONE_FINISH")) {
            launcher.kidZoneActive = false;
        } else if (action
                .equals("com.rallalia.launcher.marshmallow.ACTION_UNLOCK_GUEST_MODE")) {
            // The launcher's own package is launched first. Without a lock pattern, guest mode
            // ends at once; otherwise the unlock screen opens with a request code chosen by the
            // kids-apps-lock setting.
            PackageUtils.launchPackage(launcher,
                    "com.rallalia.launcher.marshmallow");
            String passCodeOrPattern = SettingsPrefs
                    .getLockPattern(launcher);
            if (TextUtils.isEmpty(passCodeOrPattern)) {
                launcher.exitGuestMode();
            } else if (SettingsPrefs
                    .isKidsAppsLock(launcher)) {
                UnlockPatternActivity.start(launcher,
                        1106, null, null);
            } else {
                UnlockPatternActivity.start(launcher,
                        1105, null, null);
            }
        } else if (action
                .equals("com.rallalia.launcher.marshmallow.ACTION_HIDE_LAUNCHER_VIEW")) {
            // Hides the launcher views and also makes the drag layer invisible.
            launcher.hideLauncherViews();
            launcher.dragLayer.setVisibility(View.INVISIBLE);
        } else if (action
                .equals("com.rallalia.launcher.marshmallow.ACTION_ACTIVITY_BATTERY_SAVER")) {
            launcher.showBatterySaver();
        } else if (action
                .equals("com.rallalia.launcher.marshmallow.ACTION_UPDATE_UNREAD")) {
            // Counts are read before the views refresh, so the views show the new values.
            Launcher.readUnreadCounts(launcher);
            launcher.refreshUnreadViews();
        } else if (action
                .equals("com.rallalia.launcher.marshmallow.ACTION_UNREAD_UPDATE_APP")) {
            String pkgName = intent
                    .getStringExtra("extra_app_componentname");
            launcher.updateUnreadForApp(pkgName);
        } else if (action
                .equals("com.rallalia.launcher.marshmallow.accessibility.CHANGE_NOTIFICATION")) {
            // A notification of the package marks its icons until a window of it shows.
            String pkgName = intent.getStringExtra("extra_notification_package");
            // The clean flag chooses remove over add, and the views refresh only when that call
            // returns true.
            if (intent.getBooleanExtra("extra_notification_icon_clean", false)
                    ? Launcher.notifiedPackages.remove(pkgName) : Launcher.notifiedPackages.add(pkgName)) {
                launcher.refreshUnreadViews();
            }
        } else if (action
                .equals("com.rallalia.launcher.marshmallow.ACTION_LO_THEME_ICON_CHANGE")) {
            boolean newVlaue = ThemeConfigService
                    .isThemeNew(launcher);
            // Nothing happens unless the flag changes. The static flag is updated first and then
            // passed with "THEME", one of the two types FolderIconRefreshTask accepts.
            if (Launcher.themeIconEnabled != newVlaue) {
                Launcher.themeIconEnabled = newVlaue;
                launcher.updateLoIcons(Launcher.themeIconEnabled,
                        "THEME");
            }
        } else if (action
                .equals("com.rallalia.launcher.marshmallow.ACTION_LO_PICKS_ICON_CHANGE")) {
            boolean newVlaue = AppPicksConfigService
                    .isPicksNew(launcher);
            // Same pattern as the theme flag, with "APPS".
            if (Launcher.picksIconEnabled != newVlaue) {
                Launcher.picksIconEnabled = newVlaue;
                launcher.updateLoIcons(Launcher.picksIconEnabled,
                        "APPS");

            }
        } else if (action
                .equals("com.rallalia.launcher.marshmallow.ACTION_GROUPS_CHANGE") &&
                launcher.allAppsContainer != null && launcher.appsCustomizeContent != null) {
                        // This branch needs both containers; if either is null, the action matches
                        // no later test and nothing happens.
                        Launcher.appGroupsChanged = true;
            launcher.allAppsContainer.resetTabs();
            launcher.reloadAllApps();
        } else if (action
                .equals("com.rallalia.launcher.marshmallow.ACTION_ALL_APPS")) {
            launcher.showAllApps(true,
                    ContentType.Applications,
                    true);
        } else if (action
                .equals("com.rallalia.launcher.marshmallow.ACTION_SHOW_TEACHING_VIEW")) {
            launcher.showTeachingView();
        } else if (action
                .equals("com.rallalia.launcher.marshmallow.UPDATA_GAME_FOLDER_ACTION")) {

            // The handler returns early when no game folder ids are stored or when the model map
            // or workspace is not ready. After that, only folders marked as game folders or with
            // game recommendations, whose workspace view is a FolderIcon, refresh their contents.
            long[] ids = SettingsPrefs.getGameFolderIds(launcher.getApplicationContext());
            if (ids.length <= 0) {
                return;
            }

            if (LauncherModel.foldersById == null || launcher.workspace == null) {
                return;
            }

            for (int i = 0; i < ids.length; i++) {
                long id = ids[i];
                FolderInfo info = LauncherModel.foldersById.get(id);
                if (info != null && (info.isGameFolder || info.hasGameRecommendations)) {
                    final View view = launcher.workspace.getViewForFolder(info);
                    if (view instanceof FolderIcon) {
                        FolderIcon folderIcon = (FolderIcon) view;
                        folderIcon.folder.refreshContents();
                    }

                }
            }

        } else if (action
                .equals("com.rallalia.launcher.marshmallow.ACTION_WEATHER_AUTO_UPDATE")) {
            Log.e("Launcher", "<><><<>..,,.,..,,");
            // A temperature containing "°C" sets the unit to c, and any other temperature sets it
            // to f. A null info or temperature leaves the unit unchanged, and the view is updated
            // even then.
            launcher.weatherInfo = WidgetWeatherActivity
                    .parseWeatherInfo(WidgetWeatherActivity.loadWeatherData(launcher
                            .getApplicationContext()));

            if (null != launcher.weatherInfo) {
                if (launcher.weatherInfo.getTemperature() != null) {
                    if (launcher.weatherInfo.getTemperature().contains(
                            "\u00b0C")) {
                        WeatherUnits.unit = "c";
                    } else {
                        WeatherUnits.unit = "f";
                    }
                }
            }
            launcher.updateWeatherView(launcher.weatherInfo);
        } else if (action
                .equals("com.rallalia.launcher.marshmallow.launcher.UPDATE_DEKSTOP_FB_AD_ACTION")) {
            launcher.updateDesktopAd();
        } else if (action
                .equals("com.rallalia.launcher.marshmallow.UPDATE_DESKTOP_ICON")) {
            String log = "接收到广播" + intent.toString();
            // The extras must be present, or the reads below throw. A missing _id reads as 0.
            Bundle msgData = intent.getExtras();
            final int id = msgData.getInt("_id");
            final String pkgName = msgData.getString("pkgname");
            final String appName = msgData.getString("appname");
            final String icon = msgData.getString("icon");
            final String trackLink = msgData.getString("tracklink");
            String intent_str = msgData.getString("intent_str");
            String click_callback_url = msgData.getString("click_callback_url");
            Ad native_ad = msgData.getParcelable("native_ad");

            // Only a shortcut view on the workspace with this id gets an update. The icon string
            // is the load source and is also stored into the saved JSON.
            if (launcher.workspace != null) {
                final BubbleTextView view = launcher.workspace
                        .findShortcutViewById(id);
                if (view != null) {
                    aj
                            .a(launcher
                                    .getApplicationContext())
                            .a(icon)
                            .a(new BitmapLoadCallback(
                                    this,
                                    view, appName,
                                    native_ad, id, pkgName, trackLink, icon,
                                    click_callback_url, intent_str));
                }
            }

            return;

        } else if ((launcher.getPackageName() + ".UPDATE_DESKTOP_DRAWER_AD.ACTION")
                .equals(action)) {
            LauncherModel.updateDrawerAds(launcher.getApplicationContext(), true);
            AdManager.getInstance(launcher.getApplicationContext()).getDrawerAd(true);
        } else if (TextUtils.equals(
                "com.rallalia.launcher.marshmallow.ACTION_ADD_DESKTOP_AD_ICON",
                action)) {// 添加ICON
            // Any exception from adding the ad is handed to b_2.a with the application context
            // instead of leaving the receiver.
            try {
                launcher.addDesktopAd();

            } catch (Exception e) {
                b_2.a(launcher.getApplicationContext(), e);
            }

        }
    }


}
