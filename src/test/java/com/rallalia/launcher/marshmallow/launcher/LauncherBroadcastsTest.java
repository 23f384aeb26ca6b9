/*
 * Robolectric tests that start the launcher through the HomeScreenFixture rule, send it broadcasts
 * (launcher actions built as PREFIX plus a name, or platform actions such as wallpaper, screen-off
 * and time-zone changes) and then check the model, the views, the preferences and the activities
 * started. The icon tests share a fake theme: themeWith builds a Resources whose appfilter XML and
 * square pictures come from the test itself, and setThemeResources registers it for the theme
 * package. The helpers centre, firstApp and topRightPixel then read single pixels from the icons
 * the launcher built. The After method clears the static drawer folders and the theme-icon flag
 * that some tests fill.
 */
package com.rallalia.launcher.marshmallow.launcher;

import static android.preference.PreferenceManager.getDefaultSharedPreferences;
import static com.rallalia.launcher.marshmallow.launcher.theme.store.config.AppPicksConfigService.setPicksNew;
import static com.rallalia.launcher.marshmallow.launcher.theme.store.config.ThemeConfigService.setThemeNew;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Robolectric.buildActivity;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.preference.ListPreference;
import android.provider.Settings;
import android.util.Xml;

import com.afollestad.materialdialogs.f;
import com.batmobi.Ad;
import com.batmobi.BatmobiLib;
import com.rallalia.launcher.marshmallow.launcher.appgroup.AppGroupDatabase;
import com.rallalia.launcher.marshmallow.launcher.appgroup.AppGroupItem;
import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;
import com.rallalia.launcher.marshmallow.launcher.theme.ColorThemeConfigActivity;
import com.rallalia.launcher.marshmallow.launcher.theme.store.LOStoreTabHostActivity;
import com.rallalia.launcher.marshmallow.lowidget.toolbox.battery.BatterySaverActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.StringReader;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * The launcher-wide broadcasts reach the running Launcher (LauncherBroadcastReceiver) and do their
 * jobs. Unread counts, the desktop ad, the kid zone and guest mode, the screenshot and the
 * teaching view are tested with their jobs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherBroadcastsTest {
    /**
     * Every launcher-specific action is this prefix plus its name, both in send and in the intents
     * built inline below.
     */
    private static final String PREFIX = "com.rallalia.launcher.marshmallow.";
    @Rule
    public final HomeScreenFixture phone = new HomeScreenFixture();

    /**
     * LauncherModel.folders and Launcher.themeIconEnabled are static, so a value one test leaves
     * would be seen by the next one; this runs after every test, passing or failing.
     */
    @After
    public void noDrawerFolders() {
        LauncherModel.folders.clear();
        Launcher.themeIconEnabled = false;
    }

    /**
     * Shorthand for launcher actions that carry no extras.
     */
    private void send(String action) {
        phone.send(new Intent(PREFIX + action));
    }

    @Test
    public void theChosenAppsBecomeADrawerFolderSavedWithThem() {
        ComponentName mail = phone.installMail();
        ComponentName maps = phone.installMaps();
        phone.startLauncher();
        // The app list holds a null between Mail and Maps; the folder skips it, which is why two
        // items are expected and Maps sits at index 1 and not 2.
        phone.send(new Intent(PREFIX + "ACTION_DRAWER_ADD_FOLDER_EVENT").putExtra("intent_key_title", "Work")
                .putParcelableArrayListExtra("intent_key_apps", new ArrayList<ComponentName>(asList(mail, null, maps))));

        FolderInfo folder = LauncherModel.folders.values().iterator().next();
        assertEquals("Work", folder.title);
        assertEquals(2, folder.contents.size());
        assertEquals(maps, folder.contents.get(1).intent.getComponent());
        // The saved item's container is the folder's id, so the apps were stored inside the folder
        // and not on the desktop.
        assertEquals(folder.id, LauncherModel.itemsById.get(folder.contents.get(1).id).container);
    }

    @Test
    public void theFavouriteAppsButtonAsksForTheAppsWithTheOnesChosenTicked() {
        Launcher launcher = phone.startLauncher();
        // The extra is a ';'-separated package list with a trailing ';'; the chooser gets exactly
        // two entries, so the empty piece after the last separator is dropped.
        phone.send(new Intent(PREFIX + "ACTION_TOUCHER_ADD_FAVORITE_APPS").putExtra("extra_toucher_add_favorite_apps_strings",
                "com.example.mail;com.example.maps;"));
        // The chooser is started for a result, so its answer comes back through receiveResult
        // below.
        ShadowActivity.IntentForResult chooser = shadowOf(launcher).getNextStartedActivityForResult();
        assertEquals(ChoseAppsActivity.class.getName(), chooser.intent.getComponent().getClassName());
        assertEquals(asList("com.example.mail", "com.example.maps"), chooser.intent.getStringArrayListExtra("extra_selected_apps"));

        // an app of two launch activities is offered as the one the favourites then show and start
        phone.installApp("com.example.contacts", "Phone");
        // Contacts is a second launcher activity of the same package; the first row is still
        // labelled with the application label "Phone", not "Contacts".
        phone.addLauncherActivity(new ComponentName("com.example.contacts", "com.example.contacts.People"), "Contacts");
        ChoseAppsActivity apps = buildActivity(ChoseAppsActivity.class, chooser.intent).setup().get();
        assertEquals("Phone", String.valueOf(apps.list.getItemAtPosition(0)));
        // ticked and done: the launcher keeps the chosen apps as the favourites
        apps.list.setItemChecked(0, true);
        apps.findViewById(R.id.done).performClick();
        // The chooser's own result intent is handed to the launcher as if the chooser had finished
        // with RESULT_OK.
        shadowOf(launcher).receiveResult(chooser.intent, Activity.RESULT_OK, shadowOf(apps).getResultIntent());
        // The newly ticked package comes first, followed by the two that were favourites already,
        // each ending in ';'.
        assertEquals("com.example.contacts;com.example.mail;com.example.maps;", SettingsPrefs.getFavoriteApps(phone.app));
        assertEquals("Phone", String.valueOf(((android.content.pm.ResolveInfo) com.rallalia.launcher.marshmallow.launcher.util.PackageUtils
                .getAppList(phone.app, "com.example.contacts;").get(0)).loadLabel(phone.app.getPackageManager())));
    }

    @Test
    public void theBrightnessSliderSetsTheWindowAndTheSystemBrightness() {
        Launcher launcher = phone.startLauncher();
        // Progress runs from 0 to 255: 51 gives the window 51 / 255 = 0.2 and writes 51 to the
        // system setting.
        phone.send(new Intent(PREFIX + "ACTION_TOUCHER_CHANGE_BRIGHTNESS").putExtra("extra_change_brightness_progress", 51));
        assertEquals(0.2f, launcher.getWindow().getAttributes().screenBrightness, 0.001f);
        assertEquals(51, Settings.System.getInt(phone.app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1));

        // This second action changes only the window: 255 gives 1.0 while the system value stays
        // at the 51 written above.
        phone.send(new Intent(PREFIX + "ACTION_TOUCHER_BY_UPDATA_BRIGHTNESS").putExtra("extra_change_brightness_progress", 255));
        assertEquals(1f, launcher.getWindow().getAttributes().screenBrightness, 0.001f);
        assertEquals(51, Settings.System.getInt(phone.app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1));
        // Auto gives the window the system's again
        phone.send(new Intent(PREFIX + "ACTION_TOUCHER_CHANGE_BRIGHTNESS").putExtra("extra_change_brightness_progress", -1));
        // A negative window brightness is the platform's value for no override, so the system
        // setting applies again.
        assertTrue(launcher.getWindow().getAttributes().screenBrightness < 0);
    }

    @Test
    public void aFolderChangedByTheHiddenAppsHoldsTheAppsGiven() {
        ComponentName mail = phone.installMail();
        ComponentName maps = phone.installMaps();
        ComponentName notes = phone.installNotes();
        Launcher launcher = phone.startLauncher();
        // A folder is made directly on the first desktop page at cell 3,3 and filled with Mail and
        // Maps; Mail's id is kept to check below that it leaves the model.
        FolderIcon icon = launcher.addFolder((CellLayout) launcher.workspace.getPageAt(0), ItemInfo.CONTAINER_DESKTOP,
                LauncherModel.screenIds.get(0), 3, 3);
        launcher.updateFolderContents(icon.getFolder().info, asList(mail, maps), false);
        long mailId = icon.getFolder().info.contents.get(0).id;

        ArrayList<ArrayList<ComponentName>> contents = new ArrayList<ArrayList<ComponentName>>();
        contents.add(new ArrayList<ComponentName>(asList(maps, notes)));
        // Folder ids and their contents travel as two parallel lists, the first id paired with the
        // first content list; the id is narrowed to int because the extra is an Integer list.
        Intent change = new Intent(PREFIX + "ACTION_HIDE_APPS_CHANGE")
                .putIntegerArrayListExtra("extra_hide_apps_change_folder_ids", new ArrayList<Integer>(asList((int) icon.getFolder().info.id)));
        // The raw ArrayList cast lets a list of lists pass the Parcelable-typed generic signature.
        change.putParcelableArrayListExtra("extra_hide_apps_change_folder_contents", (ArrayList) contents);
        phone.send(change);

        FolderInfo folder = icon.getFolder().info;
        assertEquals(asList(maps, notes), asList(folder.contents.get(0).intent.getComponent(),
                folder.contents.get(1).intent.getComponent()));
        assertEquals(2, folder.contents.size());
        // Mail is not in the new contents, so its item leaves the model as well as the folder.
        assertTrue(!LauncherModel.itemsById.containsKey(mailId));
    }

    @Test
    public void aNewWallpaperForgetsTheWallpaperColour() {
        phone.startLauncher();
        getDefaultSharedPreferences(phone.app).edit().putInt("pref_wallpaper_color", 0xff336699).commit();
        phone.send(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        // The getter's default of 0 would come back if the key were removed; reading 0xffffff
        // shows the broadcast writes that value over the stored colour.
        assertEquals(0xffffff, getDefaultSharedPreferences(phone.app).getInt("pref_wallpaper_color", 0));
    }

    @Test
    public void aGestureLeavingTheWidgetActionDeletesOnlyThatWidget() {
        Launcher launcher = phone.startLauncher();
        int widgetId = launcher.getAppWidgetHost().allocateAppWidgetId();
        // The widget id is registered both in the launcher's set and in the preference below, the
        // two places the gesture widgets are kept.
        launcher.gestureWidgetIds.add(widgetId);
        getDefaultSharedPreferences(phone.app).edit()
                .putString("KEY_GESTURE_WIDGET_CN_ID", "com.example/com.example.W:" + widgetId + ";com.example/com.example.X:15;").commit();
        phone.send(new Intent(PREFIX + "ACTION_GESTURE_COVER_WIDGET_EVENT")
                .putExtra("extra_widget_componentname", new ComponentName("com.example", "com.example.W")));

        // Only X's entry is left, so removal matches by component and the other widget stays.
        assertEquals("com.example/com.example.X:15;", getDefaultSharedPreferences(phone.app).getString("KEY_GESTURE_WIDGET_CN_ID", ""));
        assertTrue(launcher.gestureWidgetIds.isEmpty());
    }

    /** A theme whose appfilter gives Mail the theme's own picture, a red square. */
    /** The theme app's pictures and appfilter, and its own (blue) icon. */
    private void setThemeResources(Resources resources) {
        // The Resources are stored under the theme's package name so lookups for that package
        // answer from this fake; the theme app's own icon is blue, unlike the red and green
        // pictures the tests look for.
        ShadowPackageManager.resources.put("com.example.theme", resources);
        phone.packages().setApplicationIcon("com.example.theme", new ColorDrawable(0xff0000ff));
    }

    public static Resources themeWithARedMail(Resources own) {
        return themeWithAMail(own, Color.RED);
    }

    /**
     * The appfilter maps Mail's component to the picture "mail_red" and Calendar's to the prefix
     * "cal_"; a name cal_N resolves to id 100 + N below and is drawn with red N * 8.
     */
    static Resources themeWithAMail(Resources own, final int colour) {
        return themeWith(own, colour, "<resources><item drawable=\"mail_red\" "
                + "component=\"ComponentInfo{com.example.mail/com.example.mail.MainActivity}\"/><calendar prefix=\"cal_\" "
                + "component=\"ComponentInfo{com.example.cal/com.example.cal.MainActivity}\"/></resources>");
    }

    /** A theme of the given appfilter whose pictures ("mail_red", "cal_N") are squares of the colour. */
    static Resources themeWith(Resources own, final int colour, final String appfilter) {
        // The fake keeps the host's assets, metrics and configuration and overrides only the
        // lookups a theme uses: names to ids, the appfilter XML and pictures.
        return new Resources(own.getAssets(), own.getDisplayMetrics(), own.getConfiguration()) {
            // "cal_N" gives 100 + N, "appfilter" and "mail_red" both give 1, any other name 0, the
            // value Resources uses for a missing name; so cal_1 is 101 and cal_31 is 131.
            @Override
            public int getIdentifier(String name, String type, String packageName) {
                // a calendar's picture for day N is 100 + N, red N * 8
                return name.startsWith("cal_") ? 100 + Integer.parseInt(name.substring(4)) : name.equals("appfilter") || name.equals("mail_red") ? 1 : 0;
            }

            @Override
            public XmlResourceParser getXml(int id) {
                // A new parser is made on each call and the id is ignored, so every read of the
                // appfilter starts again from its first tag.
                XmlPullParser parser = Xml.newPullParser();
                try {
                    parser.setInput(new StringReader(appfilter));
                } catch (XmlPullParserException e) {
                    throw new AssertionError(e);
                }
                // The parser is wrapped in a dynamic proxy so it can be returned as an
                // XmlResourceParser: close and any AutoCloseable method do nothing, and every
                // other call goes to the XmlPullParser method of the same name and parameter
                // types.
                return (XmlResourceParser) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{XmlResourceParser.class},
                        (proxy, method, args) -> {
                            if (method.getDeclaringClass() == AutoCloseable.class || method.getName().equals("close")) {
                                return null;
                            }
                            try {
                                return XmlPullParser.class.getMethod(method.getName(), method.getParameterTypes()).invoke(parser, args);
                            } catch (java.lang.reflect.InvocationTargetException e) {
                                throw e.getCause(); // a broken appfilter's error, as the parser gives it
                            }
                        });
            }

            @Override
            public Drawable getDrawableForDensity(int id, int density) {
                Bitmap red = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
                // Ids above 100 are calendar days: cal_1 (101) is rgb(8, 0, 0) and cal_31 (131) is
                // rgb(248, 0, 0); ids up to 100, including 1 for "mail_red" and 0 for unknown
                // names, take the given colour. Every picture is 48 by 48.
                red.eraseColor(id > 100 ? Color.rgb((id - 100) * 8, 0, 0) : colour);
                return new BitmapDrawable(this, red);
            }

            @Override
            public Drawable getDrawable(int id) {
                // Routes the density-free call through the same picture code with density 0.
                return getDrawableForDensity(id, 0);
            }
        };
    }

    /**
     * Draws the drawable into a fresh 48-by-48 bitmap and returns its middle pixel, at 24,24, as
     * packed ARGB.
     */
    public static int centre(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, 48, 48);
        drawable.draw(new Canvas(bitmap));
        return bitmap.getPixel(24, 24);
    }

    @Test
    public void anAppliedThemeIsKeptAndTheIconsTakeIt() {
        phone.installMail();
        phone.installApp("com.example.theme", "Ocean");
        setThemeResources(themeWithARedMail(phone.app.getResources()));
        phone.startLauncher();
        // The launcher is paused and stopped before the broadcast arrives, so the theme is applied
        // while it is in the background.
        phone.controller.pause().stop(); // the store in front
        phone.send(new Intent(PREFIX + "ACTION_APPLY_THEME").putExtra("EXTRA_THEME_PKG", "com.example.theme").putExtra("EXTRA_THEME_NAME", "Ocean"));
        assertEquals("com.example.theme", SettingsPrefs.getCurrentTheme(phone.app));
        assertEquals("Ocean", getDefaultSharedPreferences(phone.app).getString("pref_theme_name", null));
        // The store runs in its own process: the launcher's icons take the theme without a restart.
        assertEquals("com.example.theme", LauncherApp.getInstance().getIconCache().getTheme().getPackageName());
        assertTrue(LauncherSetting.settingsChanged);
        // back in front, the launcher built again shows Mail in the theme's picture
        phone.controller.restart().resume();
        phone.idle();
        Launcher launcher = phone.controller.get();
        AppInfo mail = firstApp(launcher);
        assertEquals(Color.RED, centre(mail));

        // The theme updated with a green Mail while the launcher shows: the icons take the new picture.
        ShadowPackageManager.resources.put("com.example.theme", themeWithAMail(phone.app.getResources(), Color.GREEN));
        phone.updatePackage("com.example.theme");
        phone.idle();
        mail = firstApp(phone.controller.get());
        assertEquals(Color.GREEN, centre(mail));

        // The settings reset: the launcher built again takes the launcher's own icons.
        SettingsPrefs.resetAll(phone.app);
        // After the reset, reload and idle rebuild the launcher, and the icon cache's theme has no
        // package name.
        phone.controller.get().reload();
        phone.idle();
        assertNull(LauncherApp.getInstance().getIconCache().getTheme().getPackageName());
    }

    @Test
    public void anIconPackWhoseAppfilterBreaksOffStillGivesTheAppsListedBeforeTheirPictures() {
        phone.installMail();
        phone.installApp("com.example.theme", "Ocean");
        // The appfilter stops inside the second item's attribute, so parsing fails only after
        // Mail's item has been read; Mail is still expected red.
        setThemeResources(themeWith(phone.app.getResources(), Color.RED, "<resources><item drawable=\"mail_red\" "
                + "component=\"ComponentInfo{com.example.mail/com.example.mail.MainActivity}\"/><item component=\""));
        // The pack is set straight in the settings before start, with no apply broadcast.
        SettingsPrefs.setThemePackage(phone.app, "com.example.theme");

        AppInfo mail = firstApp(phone.startLauncher());
        assertEquals(Color.RED, centre(mail));
    }

    @Test
    public void theAppliedIconPackUninstalledGivesTheAppsTheirOwnIconsBack() {
        phone.installMail();
        // The theme is installed as a bare PackageInfo with no activities; only its registered
        // Resources matter for the icons.
        android.content.pm.PackageInfo theme = new android.content.pm.PackageInfo();
        theme.packageName = "com.example.theme";
        theme.applicationInfo = new android.content.pm.ApplicationInfo();
        theme.applicationInfo.packageName = theme.packageName;
        phone.packages().installPackage(theme);
        setThemeResources(themeWithARedMail(phone.app.getResources()));
        SettingsPrefs.setThemePackage(phone.app, "com.example.theme");
        AppInfo mail = firstApp(phone.startLauncher());
        assertEquals(Color.RED, centre(mail));

        // With the pack gone, Mail loses the red picture while the setting still names the pack.
        phone.uninstall("com.example.theme");
        mail = firstApp(phone.controller.get());
        assertNotEquals(Color.RED, centre(mail));

        // installed again, the pack still applied gives its pictures back
        phone.packages().installPackage(theme);
        phone.broadcastPackage(Intent.ACTION_PACKAGE_ADDED, "com.example.theme");
        mail = firstApp(phone.controller.get());
        assertEquals(Color.RED, centre(mail));
    }

    @Test
    public void anIconPackPickedWithNoHomeScreenShowsOnTheNextHomeScreen() throws Exception {
        phone.installMail();
        phone.installApp("com.example.theme", "Ocean", "org.adw.launcher.THEMES");
        setThemeResources(themeWithARedMail(phone.app.getResources()));
        // the process was ended while the settings were open: they are built again alone (the
        // store's Apply with no home screen takes the same path)
        LauncherSetting settings = buildActivity(LauncherSetting.class).setup().get();
        FontSettingsTest.performClick(settings.iconPackPref, settings.getPreferenceScreen());
        ((f) ShadowDialog.getLatestDialog()).f().performItemClick(null, 0, 0);
        settings.finish();

        // Only now does a launcher start, and its first drawer app already shows the pack's red
        // picture.
        Launcher launcher = phone.startLauncher();
        AppInfo mail = firstApp(launcher);
        assertEquals(Color.RED, centre(mail));
    }

    @Test
    public void anIconPacksBackingFramesTheAppsItHasNoPictureFor() throws Exception {
        // Notes's icon, a green square
        phone.packages().addActivityIfNotPresent(phone.installNotes()).icon = 1;
        ShadowPackageManager.resources.put("com.example.notes", themeWith(phone.app.getResources(), Color.GREEN, "<resources/>"));
        phone.installApp("com.example.theme", "Ocean", "org.adw.launcher.THEMES");
        // The pack has no picture for Notes, only a backing (the red square) and a scale of 0.5.
        setThemeResources(themeWith(phone.app.getResources(), Color.RED,
                "<resources><iconback img1=\"mail_red\"/><scale factor=\"0.5\"/></resources>"));
        LauncherSetting settings = buildActivity(LauncherSetting.class).setup().get();
        FontSettingsTest.performClick(settings.iconPackPref, settings.getPreferenceScreen());
        ((f) ShadowDialog.getLatestDialog()).f().performItemClick(null, 0, 0);
        settings.finish();

        AppInfo notes = firstApp(phone.startLauncher());
        // At scale 0.5 the icon's green still covers the centre while the backing shows at size /
        // 8 from the left edge, x = 12 for a 96-pixel icon.
        int size = notes.iconBitmap.getWidth();
        assertEquals(Color.GREEN, notes.iconBitmap.getPixel(size / 2, size / 2));
        assertEquals(Color.RED, notes.iconBitmap.getPixel(size / 8, size / 2));
        // the pack updated: its mask (all of the square here) cuts the icon out; then its picture over the icons
        String[] parts = {"<iconmask img1=\"mail_red\"/>", "<iconupon img1=\"cal_1\"/>"};
        // Each pass keeps the backing, drops the scale and adds one part; the upon picture cal_1
        // resolves to id 101, drawn with red (101 - 100) * 8 = 8, hence rgb(8, 0, 0).
        int[] centres = {Color.RED, Color.rgb(8, 0, 0)};
        for (int i = 0; i < parts.length; i++) {
            ShadowPackageManager.resources.put("com.example.theme", themeWith(phone.app.getResources(), Color.RED,
                    "<resources><iconback img1=\"mail_red\"/>" + parts[i] + "</resources>"));
            // The drawer's first app is read again from the current launcher after the reported
            // update.
            phone.updatePackage("com.example.theme");
            notes = firstApp(phone.controller.get());
            assertEquals(centres[i], notes.iconBitmap.getPixel(size / 2, size / 2));
        }
    }

    @Test
    public void theColourIconThemeSavedStylesTheIconsWhenTheLauncherComesBack() {
        phone.installNotes();
        phone.startLauncher();
        phone.controller.pause();
        // The colour-theme screen is opened while the launcher is paused; choosing "square" and
        // pressing save happen before the launcher resumes.
        ColorThemeConfigActivity theme = buildActivity(ColorThemeConfigActivity.class).setup().get();
        ((ListPreference) theme.findPreference("pref_color_theme_below")).setValue("square");
        theme.findViewById(R.id.save).performClick();
        phone.controller.resume();
        phone.idle();
        // the icon at 85 % on a white square
        assertEquals(Color.WHITE, firstApp(phone.controller.get()).iconBitmap.getPixel(0, 0));
    }

    @Test
    public void anIconPacksBackingFramesAnAppWithAnAdaptiveIcon() {
        // Notes's icon is an adaptive one (as apps made for Android 8 on have), green
        phone.packages().addActivityIfNotPresent(phone.installNotes()).icon = 1;
        Resources own = phone.app.getResources();
        // Every id in Notes's Resources yields an AdaptiveIconDrawable with a green background and
        // no foreground layer.
        ShadowPackageManager.resources.put("com.example.notes", new Resources(own.getAssets(), own.getDisplayMetrics(), own.getConfiguration()) {
            @Override
            public Drawable getDrawableForDensity(int id, int density) {
                return new android.graphics.drawable.AdaptiveIconDrawable(new ColorDrawable(Color.GREEN), null);
            }
        });
        phone.installApp("com.example.theme", "Ocean", "org.adw.launcher.THEMES");
        // Same backing and scale as the square-icon test, so the same two pixels are checked:
        // green at the centre, red at one eighth of the width.
        setThemeResources(themeWith(own, Color.RED, "<resources><iconback img1=\"mail_red\"/><scale factor=\"0.5\"/></resources>"));
        SettingsPrefs.setThemePackage(phone.app, "com.example.theme");
        Bitmap icon = firstApp(phone.startLauncher()).iconBitmap;
        assertEquals(Color.GREEN, icon.getPixel(icon.getWidth() / 2, icon.getWidth() / 2));
        assertEquals(Color.RED, icon.getPixel(icon.getWidth() / 8, icon.getWidth() / 2));
    }

    @Test
    public void aCalendarAppsThemedIconShowsTheNewDay() {
        // The zone is set before anything reads the date, so the first calendar picture is for the
        // GMT-12 day.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT-12"));
        phone.installApp("com.example.cal", "Calendar");
        phone.installApp("com.example.theme", "Ocean");
        setThemeResources(themeWithARedMail(phone.app.getResources()));
        phone.startLauncher();
        SettingsPrefs.setThemePackage(phone.app, "com.example.theme");
        phone.controller.get().reload();
        phone.idle();
        Launcher launcher = phone.controller.get();
        // The expected red is the day of the month times 8, matching cal_N drawn as red N * 8: day
        // 31 gives 248, still within 255.
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_MONTH) * 8, Color.red(calendarIcon(launcher)));
        // The desktop icon at cell 0,0 gets a custom title that the time-zone refresh must leave
        // as it is.
        ItemInfo desktopIcon = (ItemInfo) HomeScreenFixture.desktopView(launcher, 0, 0).getTag();
        desktopIcon.title = "Days"; // as the user named it
        // a day later for the phone (26 hours east): the icon shows it without a restart
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+14"));
        phone.send(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
        // Calendar.getInstance is read again after the default zone changed, so the expected value
        // is the new day's; a month end wraps to day 1 and red 8.
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_MONTH) * 8, Color.red(calendarIcon(launcher)));
        assertEquals("Days", desktopIcon.title);
    }

    private static int calendarIcon(Launcher launcher) {
        return centre(firstApp(launcher));
    }

    /** The drawer's first app. */
    private static AppInfo firstApp(Launcher launcher) {
        // Casts the drawer's first entry; allApps.get(0) throws on an empty list, so the launcher
        // must have loaded at least one app.
        return (AppInfo) launcher.appsCustomizeContent.allApps.get(0);
    }

    /**
     * Reads the middle pixel of the app's icon bitmap, at half its width and height.
     */
    private static int centre(AppInfo app) {
        return app.iconBitmap.getPixel(app.iconBitmap.getWidth() / 2, app.iconBitmap.getHeight() / 2);
    }

    @Test
    public void theBatterySaverOpens() {
        phone.startLauncher();
        send("ACTION_ACTIVITY_BATTERY_SAVER");
        Intent started = shadowOf(phone.app).getNextStartedActivity();
        assertEquals(BatterySaverActivity.class.getName(), started.getComponent().getClassName());
        // The tools menu starts it too before this broadcast: the second start finds it on top.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, started.resolveActivityInfo(phone.app.getPackageManager(), 0).launchMode);
    }

    @Test
    public void newThemesAndPicksMarkTheStoreIconsUntilSeen() {
        phone.installMail();
        Launcher launcher = phone.startLauncher();
        ShortcutInfo store = new ShortcutInfo();
        store.title = "Themes";
        // The tab extra "THEME" is the only difference from the Apps shortcut below.
        store.intent = new Intent().setClassName(phone.app, LOStoreTabHostActivity.class.getName()).putExtra("EXTRA_TAB_STRING", "THEME");
        // The item is saved to the database at cell 3,3 of the first screen and then added to the
        // workspace, so its view can be found by the id the save gave it.
        LauncherModel.addItemToDatabase(phone.app, store, ItemInfo.CONTAINER_DESKTOP, LauncherModel.screenIds.get(0), 3, 3);
        launcher.addItems(new ArrayList<ItemInfo>(asList(store)));
        BubbleTextView icon = launcher.workspace.findShortcutViewById((int) store.id);

        setThemeNew(phone.app, true);
        phone.idle();
        // Index 1 of getCompoundDrawables is the top drawable, the icon picture; its top-right
        // area must hold the marker colour.
        assertEquals(0xffe53935, topRightPixel(icon.getCompoundDrawables()[1]));
        // a settings change builds the launcher again: still unseen, still marked
        launcher.reload();
        phone.idle();
        icon = phone.controller.get().workspace.findShortcutViewById((int) store.id);
        assertEquals(0xffe53935, topRightPixel(icon.getCompoundDrawables()[1]));
        setThemeNew(phone.app, false);
        phone.idle();
        // The same reloaded view no longer shows the marker colour there once the themes are seen.
        assertTrue(topRightPixel(icon.getCompoundDrawables()[1]) != 0xffe53935);

        // new app picks mark the store's Apps icon the same way
        ShortcutInfo picks = new ShortcutInfo();
        picks.title = "Apps";
        picks.intent = new Intent().setClassName(phone.app, LOStoreTabHostActivity.class.getName()).putExtra("EXTRA_TAB_STRING", "APPS");
        LauncherModel.addItemToDatabase(phone.app, picks, ItemInfo.CONTAINER_DESKTOP, LauncherModel.screenIds.get(0), 2, 3);
        phone.controller.get().addItems(new ArrayList<ItemInfo>(asList(picks)));
        setPicksNew(phone.app, true);
        phone.idle();
        // The view is looked up in the current launcher, since the reload above replaced the first
        // one.
        assertEquals(0xffe53935, topRightPixel(phone.controller.get().workspace.findShortcutViewById((int) picks.id).getCompoundDrawables()[1]));
        setPicksNew(phone.app, false);
    }

    /**
     * The drawable's bounds must already be set, since they give the bitmap size and a zero width
     * or height fails in Bitmap.createBitmap; the pixel read is at 15/16 of the width and 1/16 of
     * the height, so 60,4 for a 64-pixel icon.
     */
    private static int topRightPixel(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(drawable.getBounds().width(), drawable.getBounds().height(), Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawable.draw(new Canvas(bitmap));
        return bitmap.getPixel(bitmap.getWidth() * 15 / 16, bitmap.getHeight() / 16);
    }

    @Test
    public void aGroupsChangeShowsTheGroupsAppsUnderItsTab() {
        ComponentName mail = phone.installMail();
        phone.installMaps();
        SettingsPrefs.setAppsDrawerGroups(phone.app, "1;Games;1;1;");
        Launcher launcher = phone.startLauncher();
        // Mail is put in group "1" after start; the groups-change broadcast is what the launcher
        // gets to take it up.
        AppGroupDatabase.getInstance(phone.app).insert(new AppGroupItem("1", mail.flattenToShortString()));
        send("ACTION_GROUPS_CHANGE");

        send("ACTION_ALL_APPS");
        assertTrue(launcher.isAllAppsVisible());
        // The drawer is opened by broadcast too; the tab with tag "1" is then chosen and the main
        // looper drained so its page is built.
        launcher.allAppsContainer.setCurrentTabByTag("1");
        shadowOf(Looper.getMainLooper()).idle();
        AppsCustomizePagedView pages = launcher.appsCustomizeContent;
        // Only Mail is listed on that tab; Maps, installed but not in the group, is not.
        assertEquals(asList("Mail"), HomeScreenFixture.labels((CellLayout) pages.getPageAt(pages.getCurrentPage())));
    }

    @Test
    public void theDesktopAdIconTakesTheAdsNameAndIconAndKeepsTheAd() throws Exception {
        // The ad refers to its picture by a file path, so a small 8-by-8 PNG is written to the
        // cache dir first.
        java.io.File png = new java.io.File(phone.app.getCacheDir(), "puzzle.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(png)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        BatmobiLib.offerAds(asList(new Ad("7", "Puzzle Game", "com.example.puzzle", png.getPath(), "A game", "https://ads.example/puzzle")));
        phone.installMail();
        Launcher launcher = phone.startLauncher();
        send("ACTION_ADD_DESKTOP_AD_ICON");

        // The broadcast first places a desktop shortcut that the model lists among its ad
        // shortcuts; its view is found by that item's id.
        BubbleTextView icon = launcher.workspace.findShortcutViewById((int) LauncherModel.getDesktopAdShortcuts().get(0).id);
        // The ad fills the icon later, so the loop sleeps 10 ms and drains the main looper until
        // the view's tag becomes an AdItemInfo or 5000 ms of uptime pass; the asserts below then
        // fail on an icon that never filled.
        long end = android.os.SystemClock.uptimeMillis() + 5000;
        while (!(icon.getTag() instanceof AdItemInfo) && android.os.SystemClock.uptimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Puzzle Game", icon.getText().toString());
        assertEquals("7", ((AdItemInfo) icon.getTag()).ad.getCampId());
        // The chosen ad is also saved in the settings as JSON holding its package name.
        assertTrue(SettingsPrefs.getString(phone.app, "kkm_facebook_ad").contains("\"pkgname\":\"com.example.puzzle\""));

        // Moved, then removed, the filled icon leaves the model too: a new one can be placed.
        ItemInfo filled = (ItemInfo) icon.getTag();
        // Moving to cell 3,3 updates the model's copy, checked through cellX; the deletion that
        // follows clears the ad shortcut list, so a new one can be placed.
        LauncherModel.addOrMoveItemInDatabase(launcher, filled, ItemInfo.CONTAINER_DESKTOP, filled.screenId, 3, 3);
        assertEquals(3, LauncherModel.itemsById.get(filled.id).cellX);
        LauncherModel.deleteItemFromDatabase(launcher, filled);
        phone.idle();
        assertTrue(LauncherModel.getDesktopAdShortcuts().isEmpty());
    }

    @Test
    public void withTheScreenOffTheWidgetsStopAdvancingAndTheDrawerCloses() {
        Launcher launcher = phone.startLauncher();
        // One widget is registered for advancing and the advance scheduled, which leaves message 1
        // pending on the launcher's handler.
        launcher.widgetsToAdvance.put(new android.view.View(launcher), new android.appwidget.AppWidgetProviderInfo());
        launcher.scheduleNextAdvance();
        launcher.showAllApps(false, ContentType.Applications, true);
        // An app is installed and announced while the drawer is open, before the screen goes off.
        phone.installMail();
        phone.broadcastPackage(Intent.ACTION_PACKAGE_ADDED, "com.example.mail");
        phone.send(new Intent(Intent.ACTION_SCREEN_OFF));
        assertTrue(!launcher.isAllAppsVisible());
        // Screen off closes the drawer and removes the pending advance message.
        assertTrue(!launcher.handler.hasMessages(1));
        // the newly installed app is kept for the drawer's new apps of a later process
        assertEquals("com.example.mail", phone.app.getSharedPreferences("recent_apps", 0).getString("packages_0", null));

        phone.send(new Intent(Intent.ACTION_USER_PRESENT));
        // Unlocking posts the advance message again.
        assertTrue(launcher.handler.hasMessages(1));
    }

    @Test
    public void hidingTheLauncherClosesTheDrawerAndHidesTheHomeScreen() {
        Launcher launcher = phone.startLauncher();
        launcher.showAllApps(false, ContentType.Applications, true);
        send("ACTION_HIDE_LAUNCHER_VIEW");
        assertTrue(!launcher.isAllAppsVisible());
        assertEquals(android.view.View.INVISIBLE, launcher.dragLayer.getVisibility());
    }
}
