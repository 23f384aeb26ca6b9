/*
 * Robolectric tests of the theme tab: the online grid filled from the server through fetchThemes,
 * the installed grid built from packages whose activities answer a launcher theme intent, the menu
 * an installed theme opens (Apply, Uninstall, View in store) and the preview loading in
 * ThemeListAdapter. Fake theme packages are added and removed through the rule's package manager;
 * a removal is followed by the package-removed broadcast and an idle of the main looper, so the
 * app's receivers have run. Several tests pause and resume the activity around an uninstall to
 * check that a menu left open acts on the theme it was opened for. Grid items are WallpaperData,
 * whose uri holds the shown name and thumbUri the theme's package.
 */
package com.rallalia.launcher.marshmallow.launcher.theme.store;

import static android.os.Looper.getMainLooper;
import static com.rallalia.launcher.marshmallow.launcher.LauncherSettingTest.find;
import static com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs.getCurrentTheme;
import static com.rallalia.launcher.marshmallow.launcher.theme.store.config.ConfigRulesTest.fetchThemes;
import static com.rallalia.launcher.marshmallow.launcher.theme.store.config.ThemeConfigService.iconPath;
import static java.time.Duration.ofMillis;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Robolectric.buildActivity;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowDialog.getLatestDialog;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.rallalia.launcher.marshmallow.R;
import com.rallalia.launcher.marshmallow.launcher.dialog.ItemMenuDialog;
import com.rallalia.launcher.marshmallow.launcher.theme.store.config.LockerThemeConfigService;
import com.rallalia.launcher.marshmallow.launcher.theme.store.config.ThemeConfigService;
import com.rallalia.launcher.marshmallow.launcher.theme.store.model.WallpaperData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ThemeTabTest {
    /**
     * Package of a theme that tests install and that the online grid also lists before any
     * download, where it must not be offered once installed.
     */
    private static final String OCEAN = "com.rallalia.launcher.marshmallow.theme.ocean";
    /**
     * Intent action the fake theme activities answer unless a test passes another one.
     */
    private static final String ADW = "org.adw.launcher.THEMES";

    @Rule
    public StoreServerRule store = new StoreServerRule();

    /** Uninstalls a package, as the system tells it. */
    void uninstall(String packageName) {
        // Deleting the package alone does not reach the app; the broadcast with a package: data
        // URI tells its receivers, and idling lets them finish before the caller goes on.
        store.packages().deletePackage(packageName);
        store.app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + packageName)));
        shadowOf(getMainLooper()).idle();
    }

    /** Installs a theme package answering a launcher theme intent. */
    void installTheme(String packageName, String label, String action) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        store.packages().installPackage(info);
        // The activity is named after the package plus ".Theme"; a test that adds a second filter
        // to the same theme builds this name itself.
        ComponentName cn = new ComponentName(packageName, packageName + ".Theme");
        store.packages().addActivityIfNotPresent(cn).nonLocalizedLabel = label;
        IntentFilter filter = new IntentFilter(action);
        // The default category is needed for an implicit activity intent to resolve to this
        // filter.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        store.packages().addIntentFilterForActivity(cn, filter);
    }

    public static <T extends View> T page(ViewPager pager, Class<T> type) {
        // Only pages the pager has already made are its children, so a page not built yet is not
        // found; a missing type fails with an AssertionError naming it.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (type.isInstance(pager.getChildAt(i))) {
                return type.cast(pager.getChildAt(i));
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The store's grid of installed themes. */
    private static GridView installedGrid(Activity store) {
        return (GridView) page((ViewPager) store.findViewById(R.id.pager), ThemeInstalledView.class).findViewById(R.id.themes);
    }

    static List<String> names(ListAdapter adapter) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Every item must be a WallpaperData; the list holds each one's uri, which these grids
            // fill with the shown name, in adapter order.
            names.add(((WallpaperData) adapter.getItem(i)).uri);
        }
        return names;
    }

    /** Taps the menu row with the label. */
    static void clickRow(ItemMenuDialog menu, String label) {
        // Rows are matched by their tag, not their shown text; each row is built fresh from the
        // adapter and clicked with its position as id, and a missing label fails.
        ListView rows = find(menu.getWindow().getDecorView(), ListView.class).get(0);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            if (label.equals(row.getTag())) {
                rows.performItemClick(row, i, i);
                return;
            }
        }
        throw new AssertionError("no row " + label);
    }

    private static ActivityController<ThemeTabActivity> openThemes() {
        return buildActivity(ThemeTabActivity.class).setup();
    }

    private static void tapApply() {
        // The 200 ms idle lets delayed main-looper work queued by Apply run before the caller
        // checks the result.
        clickRow((ItemMenuDialog) getLatestDialog(), "Apply");
        shadowOf(getMainLooper()).idleFor(ofMillis(200));
    }

    private ImageView previewImage(ThemeListAdapter adapter, int position) {
        // Each call builds a new cell in a throwaway parent, so every call is a fresh bind of that
        // position.
        return (ImageView) adapter.getView(position, null, new FrameLayout(store.app)).findViewById(R.id.item_preview_image);
    }

    @Test
    public void onlineThemesComeFromTheServerAndApplyingAnInstalledOneAsksTheLauncherToUseIt() throws Exception {
        installTheme(OCEAN, "Ocean", ADW);
        // After the theme list is fetched, forest's icon file must hold bytes, so icons come down
        // with the list.
        fetchThemes(0);
        assertTrue(new File(iconPath("com.rallalia.launcher.marshmallow.theme.forest")).length() > 0);

        ThemeTabActivity activity = openThemes().get();
        // the new themes are seen: the desktop's store icon loses its mark
        assertFalse(ThemeConfigService.isThemeNew(store.app));
        // the selected tab's underline has its own tint
        ViewGroup tabs = (ViewGroup) activity.findViewById(R.id.tab);
        // The first two tabs' underline filters differ, so the selected tab's tint is not shared
        // with the other.
        assertNotEquals(tabs.getChildAt(0).findViewById(R.id.icon).getBackground().getColorFilter(),
                tabs.getChildAt(1).findViewById(R.id.icon).getBackground().getColorFilter());
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        GridView online = (GridView) page(pager, ThemeOnlineView.class).findViewById(R.id.themes);
        // The installed theme is not offered again.
        assertEquals(List.of("Forest", "Stone"), names(online.getAdapter()));
        View forest = online.getAdapter().getView(0, null, online);
        assertEquals(View.VISIBLE, forest.findViewById(R.id.preview_hot).getVisibility());
        assertTrue(forest.findViewById(R.id.item_preview_image).getBackground() != null);

        ThemeInstalledView installedView = page(pager, ThemeInstalledView.class);
        GridView installed = (GridView) installedView.findViewById(R.id.themes);

        // The installed grid starts with the two built-in themes, Material and Native, so position
        // 2 is the first installed package, here Ocean.
        installed.performItemClick(null, 2, 2);
        ItemMenuDialog menu = (ItemMenuDialog) getLatestDialog();
        clickRow(menu, "Apply");
        shadowOf(getMainLooper()).idleFor(ofMillis(200));

        // Every broadcast the app sent is searched for the apply action; findFirst().get() throws
        // if none was sent.
        Intent applied = shadowOf(store.app).getBroadcastIntents().stream()
                .filter(i -> "com.rallalia.launcher.marshmallow.ACTION_APPLY_THEME".equals(i.getAction()))
                .findFirst().get();
        assertEquals(OCEAN, applied.getStringExtra("EXTRA_THEME_PKG"));
        assertEquals("Ocean", applied.getStringExtra("EXTRA_THEME_NAME"));
    }

    @Test
    public void aThemeUninstalledFromItsMenuLeavesTheListWhenTheConfirmationCloses() {
        installTheme("com.example.iconpack", "Pixel Icons", ADW);
        ActivityController<ThemeTabActivity> controller = openThemes();
        GridView installed = installedGrid(controller.get());
        // no list downloaded yet: the store offers the themes it comes with
        GridView online = (GridView) page((ViewPager) controller.get().findViewById(R.id.pager), ThemeOnlineView.class).findViewById(R.id.themes);
        assertEquals(List.of("Ocean"), names(online.getAdapter()));
        // the list the store asked for comes while it shows: it is offered at once
        fetchThemes(0);
        // Idling delivers the fetched list to the page already shown, which then lists the
        // downloaded themes after Ocean.
        shadowOf(getMainLooper()).idle();
        assertEquals(List.of("Ocean", "Forest", "Stone"), names(online.getAdapter()));
        // Position 2 is the installed icon pack, after Material and Native.
        installed.performItemClick(null, 2, 2);
        clickRow((ItemMenuDialog) getLatestDialog(), "Uninstall");
        // Uninstall only starts the system's delete screen; the package stays until uninstall()
        // runs below.
        assertEquals(Intent.ACTION_DELETE, shadowOf(store.app).getNextStartedActivity().getAction());

        // the system's confirmation, a dialog, pauses the store while the package goes
        controller.pause();
        uninstall("com.example.iconpack");
        controller.resume();
        // The list read after resume has lost the removed pack, leaving the two built-ins.
        assertEquals(List.of("Material", "Native"), names(installed.getAdapter()));
        // a built-in theme is no package: Apply, Default icons and View in store, no Uninstall
        installed.performItemClick(null, 1, 1);
        // Position 1 is Native, a built-in.
        assertEquals(3, find(getLatestDialog().getWindow().getDecorView(), ListView.class).get(0).getAdapter().getCount());
    }

    @Test
    public void applyInAMenuLeftOpenWhileAnotherThemeIsUninstalledAppliesTheThemeItWasOpenedFor() {
        installTheme("com.example.iconpack", "Pixel Icons", ADW);
        installTheme("com.example.iconpack2", "Round Icons", ADW);
        ActivityController<ThemeTabActivity> controller = openThemes();
        GridView installed = installedGrid(controller.get());
        // Packages list after the two built-ins by package, so iconpack is at 2 and iconpack2 at
        // 3; the menu is opened for iconpack2.
        WallpaperData first = (WallpaperData) installed.getAdapter().getItem(2);
        WallpaperData second = (WallpaperData) installed.getAdapter().getItem(3);
        installed.performItemClick(null, 3, 3);
        // left with the menu open, and back after the other theme was uninstalled
        controller.pause();
        // Removing iconpack moves iconpack2 up from 3 to 2, so the open menu must keep its theme,
        // not its position.
        uninstall(first.thumbUri);
        controller.resume();
        tapApply();
        // thumbUri holds the package, which getCurrentTheme returns for the applied theme.
        assertEquals(second.thumbUri, getCurrentTheme(store.app));
    }

    @Test
    public void applyInTheMenuOfAThemeUninstalledWhileTheMenuWasOpenAppliesNothing() {
        installTheme("com.example.iconpack", "Pixel Icons", ADW);
        ActivityController<ThemeTabActivity> controller = openThemes();
        // The pack's menu, at position 2, is opened before the pack goes away.
        installedGrid(controller.get()).performItemClick(null, 2, 2);
        controller.pause();
        uninstall("com.example.iconpack");
        controller.resume();
        clickRow((ItemMenuDialog) getLatestDialog(), "Apply");
        // The grid read after Apply still shows only the built-ins.
        assertEquals(List.of("Material", "Native"), names(installedGrid(controller.get()).getAdapter()));
    }

    @Test
    public void anApplyWaitingForAThemeBeingUpdatedAppliesNoOtherThemeAfterTheListIsLoadedAgain() {
        installTheme("com.example.iconpack", "Pixel Icons", ADW);
        installTheme("com.example.iconpack2", "Round Icons", ADW);
        ActivityController<ThemeTabActivity> controller = openThemes();
        GridView installed = installedGrid(controller.get());
        // the first theme is being updated (gone until the new version is in) when it is applied
        store.packages().deletePackage("com.example.iconpack");
        store.app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.iconpack"))
                .putExtra(Intent.EXTRA_REPLACING, true));
        // Apply is chosen for the theme while it is missing.
        installed.performItemClick(null, 2, 2);
        tapApply();
        // left and back while the apply waits: the list is loaded again without it
        controller.pause().resume();
        // A second of idling lets the waiting apply and the reload finish; the current theme is
        // then still the app's own package, so neither installed theme was applied.
        shadowOf(getMainLooper()).idleFor(ofMillis(1000));
        assertEquals(store.app.getPackageName(), getCurrentTheme(store.app));
    }

    @Test
    public void withNoStoreAppViewInStoreOpensTheStoresWebPage() throws Exception {
        installTheme("com.example.iconpack", "Pixel Icons", ADW);
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Main");
        store.packages().addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        store.packages().addIntentFilterForActivity(browser, web);
        // With activity checks on, Robolectric throws when a started intent resolves to nothing,
        // so the start below can only succeed through the browser's https filter.
        shadowOf(store.app).checkActivities(true);
        ThemeTabActivity activity = openThemes().get();
        GridView installed = installedGrid(activity);
        installed.performItemClick(null, 2, 2);
        clickRow((ItemMenuDialog) getLatestDialog(), "View in store");
        // The started intent's data is the store's https details page, built from the theme's
        // package id.
        assertEquals("https://play.google.com/store/apps/details?id=com.example.iconpack", shadowOf(store.app).getNextStartedActivity().getDataString());
    }

    @Test
    public void aThemeAnsweringTwoIntentsKeepsTheMarksOfTheThemesAfterItRight() {
        // Ocean first answers a different theme action; the ADW filter is then added to the same
        // activity, so one package answers two intents.
        installTheme(OCEAN, "Ocean", "com.gau.go.launcherex.theme");
        IntentFilter adw = new IntentFilter(ADW);
        adw.addCategory(Intent.CATEGORY_DEFAULT);
        store.packages().addIntentFilterForActivity(
                new ComponentName(OCEAN, "com.rallalia.launcher.marshmallow.theme.ocean.Theme"), adw);
        installTheme("com.rallalia.launcher.marshmallow.theme.stone", "Stone", ADW);
        ThemeTabActivity activity = openThemes().get();
        GridView installed = installedGrid(activity);
        // Ocean is listed once though it answers both intents, which keeps Stone at position 3.
        assertEquals(List.of("Material", "Native", "Ocean", "Stone"), names(installed.getAdapter()));

        // Stone applied, then Material: the mark moves from Stone to Material.
        for (int position : new int[]{3, 0}) {
            installed.performItemClick(null, position, position);
            tapApply();
        }
        // Stone at 3, then Material at 0, were applied; only Material may now hold the selected
        // mark.
        assertTrue(((WallpaperData) installed.getAdapter().getItem(0)).selected);
        assertFalse(((WallpaperData) installed.getAdapter().getItem(3)).selected);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPreviewTheGridDownloadedShowsAgainOnTheNextBindAndARefusedOneIsFetchedAgain() throws Exception {
        // For this adapter description holds the local icon path and name the preview address;
        // port 1 on localhost is expected to refuse the connection.
        WallpaperData ocean = new WallpaperData();
        ocean.thumbUri = "com.example.theme.ocean";
        ocean.description = iconPath(ocean.thumbUri);
        ocean.name = "http://localhost:1/kklauncher/theme/preview/ocean.png";
        ThemeListAdapter adapter = new ThemeListAdapter(store.app, new ArrayList(List.of(ocean)));
        ImageView failed = previewImage(adapter, 0);
        // the refused download ends with no picture
        StoreServerRule.waitFor(() -> failed.getBackground() instanceof BitmapDrawable);
        // A failed download still sets a BitmapDrawable, but one with no bitmap.
        assertNull(((BitmapDrawable) failed.getBackground()).getBitmap());
        // the server back: the next binds fetch the preview again and show it
        ocean.name = "http://" + store.server.getHost() + "/kklauncher/theme/preview/ocean.png";
        // This bind runs with the new address; the next one waits until its fresh cell shows a
        // real bitmap.
        adapter.getView(0, null, new FrameLayout(store.app));
        ImageView downloaded = previewImage(adapter, 0);
        StoreServerRule.waitFor(() -> downloaded.getBackground() instanceof BitmapDrawable
                && ((BitmapDrawable) downloaded.getBackground()).getBitmap() != null);
        // the next bind reads the downloaded file at once
        ImageView again = previewImage(adapter, 0);
        assertNotNull(((BitmapDrawable) again.getBackground()).getBitmap());
        // then bound to another theme: no late picture of ocean
        new File(ocean.description).delete();
        List<Runnable> queued = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(queued::add);
        adapter = new ThemeListAdapter(store.app, new ArrayList(List.of(ocean, new WallpaperData())));
        FrameLayout grid = new FrameLayout(store.app);
        View cell = adapter.getView(0, null, grid);
        // bound again: one download
        adapter.getView(0, cell, grid);
        // Binding the same position twice on one cell queues a single download.
        assertEquals(1, queued.size());
        // The cell is rebound to an empty item before the ocean download runs; once it finishes
        // and the looper idles, the cell must not show ocean's bitmap.
        adapter.getView(1, cell, grid);
        queued.get(0).run();
        shadowOf(getMainLooper()).idle();
        assertFalse(cell.findViewById(R.id.item_preview_image).getBackground() instanceof BitmapDrawable);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aThemeOrLockerPreviewCutShortMidwayIsNotKeptAsItsPreview() throws Exception {
        WallpaperData ocean = new WallpaperData();
        ocean.thumbUri = "com.example.theme.ocean";
        ocean.description = iconPath(ocean.thumbUri);
        // cutShort gives an address on the rule's server whose answer ends partway through the
        // picture.
        ocean.name = StoreServerRule.cutShort("/kklauncher/theme/preview/ocean.png");
        WallpaperData night = new WallpaperData();
        night.thumbUri = "com.rallalia.launcher.marshmallow.locker.theme.night";
        night.description = LockerThemeConfigService.iconPath(night.thumbUri);
        night.name = StoreServerRule.cutShort("/kklocker/theme/preview/night.png");
        ThemeListAdapter adapter = new ThemeListAdapter(store.app, new ArrayList(List.of(ocean, night)));
        // Both the launcher theme and the locker theme preview are checked, each against its own
        // icon path.
        for (int i = 0; i < 2; i++) {
            ImageView cut = previewImage(adapter, i);
            StoreServerRule.waitFor(() -> cut.getBackground() instanceof BitmapDrawable);
            // half a picture is no preview: the next bind does not show it
            ImageView next = previewImage(adapter, i);
            // The first bind waits until the failed load sets a drawable; the second bind must
            // find no kept bitmap to show.
            assertFalse(next.getBackground() instanceof BitmapDrawable && ((BitmapDrawable) next.getBackground()).getBitmap() != null);
        }
        // nor one a full storage (a file-size limit here) cuts short
        String host = "http://" + store.server.getHost();
        // The limit is set only around these two direct downloads, both saving under the name "a",
        // and lifted again before the check.
        StoreServerRule.fileSizeLimit("50:");
        ThemeConfigService.downloadBitmap(host + "/kklauncher/theme/preview/ocean.png", "a");
        LockerThemeConfigService.downloadPreview(host + "/kklocker/theme/preview/night.png", "a");
        StoreServerRule.fileSizeLimit("unlimited");
        // Neither the theme nor the locker file for "a" may exist after the writes were cut short.
        assertFalse(new File(iconPath("a")).exists() || new File(LockerThemeConfigService.iconPath("a")).exists());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aLongThemeNameStopsShortOfTheRowBelow() {
        // installed themes list by package: Material, Native, Neon / Aurora..., Dune, Coral / Tide
        installTheme("com.example.neon", "Neon", ADW);
        // Its label is longer than a cell can show on one line.
        installTheme("com.example.ocean", "Aurora night sky with northern lights", ADW);
        installTheme("com.example.sky", "Dune", ADW);
        installTheme("com.example.stone", "Coral", ADW);
        installTheme("com.example.tide", "Tide", ADW);
        ThemeTabActivity activity = openThemes().get();
        GridView installed = installedGrid(activity);
        // Measured and laid out at 320 by 1000 so the grid has child positions; with three
        // columns, children 0 to 2 form the first row, 3 to 5 the second (Aurora at 3) and 6 the
        // third (Tide).
        installed.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        installed.layout(0, 0, 320, 1000);

        View aurora = installed.getChildAt(3);
        TextView name = (TextView) aurora.findViewById(R.id.theme_name_zh);
        assertEquals("Aurora night sky with northern lights", name.getText().toString());
        // its name does not run on under the preview of the theme below it, and shows it is cut
        assertTrue(aurora.getBottom() <= installed.getChildAt(6).getTop());
        // The last shown line reports an ellipsis, so the name is cut with one rather than just
        // clipped.
        assertTrue(name.getLayout().getEllipsisCount(name.getLineCount() - 1) > 0);
        // dark on the store's light page, which shows behind its tabs
        assertTrue(android.graphics.Color.luminance(name.getCurrentTextColor()) < 0.2f);
        // its preview, with the tick at its corner, fits its column
        assertTrue(aurora.findViewById(R.id.item_preview_frame).getRight() <= aurora.getWidth());
    }
}
