/*
 * Tests the theme and app-picks config services against a local store server that StoreServerRule
 * provides. Each test drives ThemeConfigService or AppPicksConfigService through an intent or a
 * static helper, then checks the stored config, the preview icons, the preferences or the theme
 * list that is shown. fetchThemes is the shared way to run one theme fetch with a given known
 * version. The config file is reached as theme_config two folders up from an icon file, so its
 * location follows iconPath.
 */
package com.rallalia.launcher.marshmallow.launcher.theme.store.config;

import static com.rallalia.launcher.marshmallow.launcher.theme.store.config.ThemeConfigService.readConfig;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.widget.GridView;

import com.lib.ch.ChargingVersionService;
import com.rallalia.launcher.marshmallow.R;
import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;
import com.rallalia.launcher.marshmallow.launcher.theme.store.StoreServerRule;
import com.rallalia.launcher.marshmallow.launcher.theme.store.ThemeOnlineView;
import com.rallalia.launcher.marshmallow.launcher.theme.store.ThemeTabActivity;
import com.rallalia.launcher.marshmallow.launcher.theme.store.ThemeTabTest;
import com.rallalia.launcher.marshmallow.launcher.theme.store.file.WallpaperFiles;
import com.rallalia.launcher.marshmallow.launcher.theme.store.model.WallpaperData;
import com.rallalia.launcher.marshmallow.launcher.theme.store.model.WallpaperItem;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConfigRulesTest {
    /**
     * JUnit requires a rule field to be public; the rule supplies store.app and the store.server
     * host that the test URLs are built from.
     */
    @Rule
    public StoreServerRule store = new StoreServerRule();

    /**
     * handleIntent runs the service's work on the calling thread, so the fetch is finished when
     * this returns; the extra is the config version the caller already holds.
     */
    public static void fetchThemes(int knownVersion) {
        Robolectric.buildIntentService(ThemeConfigService.class, new Intent("com.rallalia.launcher.marshmallow.ACTION_GET_THEME_CONFIG")
                .putExtra("extra_theme_version", knownVersion)).handleIntent();
    }

    @Test
    public void aNewerConfigIsStoredWithItsPreviewsAndAnUnchangedOneIsLeftAlone() throws Exception {
        // Known version 0 is older than the server's 3, so the config is written, the preference
        // records 3 and the theme is flagged new.
        fetchThemes(0);
        JSONObject config = new JSONObject(readConfig());
        assertEquals(3, config.getInt("config_version"));
        // The previews the config names come from the server it was fetched from.
        assertTrue(config.getJSONArray("themes").getJSONObject(0).getString("theme_preview")
                .startsWith("http://" + store.server.getHost() + "/"));
        assertEquals(3, PreferenceManager.getDefaultSharedPreferences(store.app).getInt("extra_theme_version", 0));
        assertTrue(ThemeConfigService.isThemeNew(store.app));

        // The path is the icon folder's parent plus theme_config; a shorter hand-written version-3
        // file shows whether an equal-version fetch rewrites it.
        new FileWriter(new File(ThemeConfigService.iconPath("x")).getParentFile().getParent() + "/theme_config").append("{\"config_version\":3,\"themes\":[]}").close();
        fetchThemes(3);
        // The byte-for-byte match proves the fetch with known version 3 left the file untouched.
        assertEquals("{\"config_version\":3,\"themes\":[]}", readConfig());
        // kept at an older version: the server's newer one replaces it
        fetchThemes(2);
        // The hand-written file had an empty themes list, so finding theme_preview proves the
        // server copy replaced it.
        assertTrue(readConfig().contains("theme_preview"));
    }

    @Test
    public void aConfigFileGoneIsFetchedAgainThoughItsVersionIsKnown() throws Exception {
        File config = new File(new File(ThemeConfigService.iconPath("x")).getParentFile().getParent() + "/theme_config");
        // Nothing has been fetched yet in this test, so the folder may not exist before the link
        // is made in it.
        config.getParentFile().mkdirs();
        // a full storage leaves the file empty: the next fetch writes it again
        Files.createSymbolicLink(config.toPath(), new File("/dev/full").toPath());
        // Writes through the link go to /dev/full, where every write fails for lack of space.
        fetchThemes(0);
        // delete removes the link itself, and createNewFile leaves a real but empty config file.
        config.delete();
        config.createNewFile();
        // Whatever version the failed fetch recorded is passed as known, yet the empty file must
        // still lead to a new download.
        fetchThemes(SettingsPrefs.getInt(store.app, "extra_theme_version"));
        assertNotNull(readConfig());
        config.delete();
        // With the file gone completely, even the server's own version 3 as the known version
        // still fetches it again.
        fetchThemes(3);
        assertEquals(3, new JSONObject(readConfig()).getInt("config_version"));
    }

    @Test
    public void aPreviewOnDiskIsNotFetchedAgainUnlessThePickSaysItsIconChanged() throws Exception {
        String url = "http://" + store.server.getHost() + "/kkplay/picks/icon/notes.png";
        // A first download for a name returns the bitmap and saves it at iconPath for that name.
        assertNotNull(ThemeConfigService.downloadBitmap(url, "com.example.notes"));
        File preview = new File(ThemeConfigService.iconPath("com.example.notes"));
        long size = preview.length();
        assertTrue(size > 0);
        String other = "http://" + store.server.getHost() + "/kkplay/picks/icon/weather.png";
        // A different URL for the same name returns null and keeps the saved file, its length
        // unchanged, so the file on disk wins.
        assertNull(ThemeConfigService.downloadBitmap(other, "com.example.notes"));
        assertEquals(size, preview.length());
        // A name leading out of the icon folder is refused.
        assertNull(ThemeConfigService.downloadBitmap(url, "../theme_config"));
    }

    @Test
    public void aChangedPickIconReplacesTheOneOnDisk() throws Exception {
        String url = "http://" + store.server.getHost() + "/kkplay/picks/icon/weather.png";
        File icon = new File(AppPicksConfigService.iconPath("com.example.weather"));
        icon.getParentFile().mkdirs();
        new FileWriter(icon).append("stale").close();
        // With the third argument false the stale 5-byte file ("stale") is kept and null is
        // returned.
        assertNull(AppPicksConfigService.downloadBitmap(url, "com.example.weather", false));
        assertEquals(5, icon.length());
        // With it true the server's image overwrites the file, which grows past 5 bytes.
        assertNotNull(AppPicksConfigService.downloadBitmap(url, "com.example.weather", true));
        assertTrue(icon.length() > 5);
    }

    @Test
    public void withoutTheServerTheThemeListFallsBackToTheBundledOne() {
        // Nothing answers on port 1, so the fetch cannot reach the store.
        ChargingVersionService.setServerHost(store.app, "localhost:1");
        fetchThemes(0);
        ThemeTabActivity activity = Robolectric.buildActivity(ThemeTabActivity.class).setup().get();
        // ThemeTabTest.page picks the ThemeOnlineView page out of the pager; its grid shows the
        // bundled list, whose first entry is Ocean.
        GridView online = (GridView) ThemeTabTest.page((ViewPager) activity.findViewById(R.id.pager), ThemeOnlineView.class).findViewById(R.id.themes);
        assertEquals("Ocean", ((WallpaperData) online.getAdapter().getItem(0)).uri);
    }

    @Test
    public void wallpaperEntriesKeepTheirThumbnailUnderTheNameInItsUrl() throws Exception {
        // The JSON keys are spelled as the parser reads them; the local path takes the thumbnail
        // URL's last segment, lake.small.png, not the full image's a.png.
        List<WallpaperItem> items = WallpaperFiles.parseWallpapers("{\"config_version\":5,\"wallpaper\":[{\"wallpaperuri\":\"http://h/full/a.png\","
                + "\"wallpaperthumburi\":\"http://h/thumbs/lake.small.png\",\"describtion\":\"Lake\",\"stat\":1,\"isfress\":false}]}");
        assertEquals(1, items.size());
        assertEquals("Lake", items.get(0).description);
        assertEquals("http://h/full/a.png", items.get(0).wallpaperUri);
        assertEquals(WallpaperFiles.wallpaperDir + "Net/lake.small.png", items.get(0).localPath);
        // isfress false maps to free false.
        assertFalse(items.get(0).free);
        assertEquals(5, WallpaperFiles.parseConfigVersion("{\"config_version\":5,\"wallpaper\":[]}"));
    }

    @Test
    public void aConfigFetchInTheStoresProcessKeepsWhatTheLaunchersProcessWroteSince() throws Exception {
        SettingsPrefs.setThemePackage(store.app, "com.example.oldtheme");
        // the store's process holds the settings as they were ...
        PreferenceManager.getDefaultSharedPreferences(store.app).getInt("extra_picks_version", 0);
        // ... when the launcher's process writes a new theme to the file
        File file = new File(store.app.getDataDir(), "shared_prefs/" + store.app.getPackageName() + "_preferences.xml");
        Files.write(file.toPath(), new String(Files.readAllBytes(file.toPath()), "UTF-8").replace("oldtheme", "newtheme").getBytes("UTF-8"));
        // Moving the modification time 5 seconds ahead makes the file look newer than what this
        // process loaded.
        file.setLastModified(file.lastModified() + 5000);

        Robolectric.buildIntentService(AppPicksConfigService.class, new Intent("com.rallalia.launcher.marshmallow.ACTION_GET_APP_PICKS_CONFIG")).handleIntent();
        // The fetch must not write back the stale in-memory theme over the one the other process
        // saved.
        assertEquals("com.example.newtheme", SettingsPrefs.getCurrentTheme(store.app));
    }
}
