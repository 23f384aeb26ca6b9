/*
 * Robolectric tests of the store's tab host activity: it opens on the tab named by the
 * EXTRA_TAB_STRING extra, switches among its four tabs through the radio group, comes back on its
 * tab after being rebuilt from saved state, and on the Apps tab offers a More apps item whose icon
 * must stand out from the action bar. Each test builds the activity, then polls with
 * StoreServerRule.waitFor until a field the activity fills later (radioGroup or picksButton) is
 * set, and only then touches it.
 */
package com.rallalia.launcher.marshmallow.launcher.theme.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Robolectric.buildActivity;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.Menu;
import android.view.View;

import java.util.ArrayList;

import com.rallalia.launcher.marshmallow.R;
import com.rallalia.launcher.marshmallow.ad.AdAppRecommendActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowTabHost;

@RunWith(RobolectricTestRunner.class)
public class StoreTabHostTest {
    @Rule
    public StoreServerRule store = new StoreServerRule();

    @Test
    public void theStoreOpensOnTheTabAskedForAndSwitchesToEachTab() throws Exception {
        final LOStoreTabHostActivity activity = buildActivity(LOStoreTabHostActivity.class,
                new Intent(store.app, LOStoreTabHostActivity.class).putExtra("EXTRA_TAB_STRING", "LOCKER")).setup().get();
        // radioGroup is polled for rather than read at once, because the test treats it as set
        // some time after setup returns.
        StoreServerRule.waitFor(() -> activity.radioGroup != null);
        ShadowTabHost tabs = shadowOf(activity.tabHost);
        assertEquals("LOCKER", activity.tabHost.getCurrentTabTag());

        // The three arrays run in parallel: entry i of each describes the same tab, in the order
        // the loop checks them.
        String[] tags = {"THEME", "LOCKER", "WALLPAPER", "APPS"};
        String[] titles = {"Themes", "Locker themes", "Wallpapers", "Apps"};
        Class<?>[] pages = {ThemeTabActivity.class, LockerThemeTabActivity.class, WallpaperTabActivity.class,
                AdAppRecommendActivity.class};
        for (int i = 0; i < 4; i++) {
            // Checking the id base plus i must select tags[i], so this holds only while the four
            // tab buttons' ids follow one another from that base in the same order as tags.
            activity.radioGroup.check(2131559067 + i);
            assertEquals(tags[i], activity.tabHost.getCurrentTabTag());
            assertEquals(titles[i], activity.getActionBar().getTitle());
            // The class each tab's spec launches is compared by name, so a tab wired to the wrong
            // page fails even when its tag and title are right.
            Intent page = shadowOf(tabs.getSpecByTag(tags[i])).getContentAsIntent();
            assertEquals(pages[i].getName(), page.getComponent().getClassName());
        }
    }

    @Test
    public void theStoreMadeAgainOnTheTabItWasOpenedOnShowsThatTab() throws Exception {
        // opened on the wallpapers (edit mode's Wallpaper entry); its process ended while the user
        // was away, and the store is made again from its saved state
        Intent intent = new Intent(store.app, LOStoreTabHostActivity.class).putExtra("EXTRA_TAB_STRING", "WALLPAPER");
        org.robolectric.android.controller.ActivityController<LOStoreTabHostActivity> first =
                buildActivity(LOStoreTabHostActivity.class, intent).setup();
        StoreServerRule.waitFor(() -> first.get().picksButton != null);
        android.os.Bundle saved = new android.os.Bundle();
        // The first instance runs pause, save, stop and destroy, so the bundle holds what the
        // activity writes on its way out, as when its process ends.
        first.pause().saveInstanceState(saved).stop().destroy();

        // The second instance is driven step by step with that bundle through create,
        // restoreInstanceState and postCreate, as the system re-creates an activity.
        final LOStoreTabHostActivity activity = buildActivity(LOStoreTabHostActivity.class, intent)
                .create(saved).start().restoreInstanceState(saved).postCreate(saved).resume().visible().get();
        StoreServerRule.waitFor(() -> activity.picksButton != null);
        assertEquals(R.id.store_tab_wallpaper, activity.radioGroup.getCheckedRadioButtonId());
        assertEquals("WALLPAPER", activity.tabHost.getCurrentTabTag());
    }

    /**
     * Opens the store with no tab extra and returns only once picksButton is set, so callers can
     * use the radio group and the menu at once.
     */
    static LOStoreTabHostActivity open() throws Exception {
        final LOStoreTabHostActivity activity = buildActivity(LOStoreTabHostActivity.class).setup().get();
        StoreServerRule.waitFor(() -> activity.picksButton != null);
        return activity;
    }

    @Test
    public void theAppsTabsMoreAppsOpensThePlayStore() throws Exception {
        PackageInfo play = new PackageInfo();
        play.packageName = "com.android.vending";
        // The package the More apps item opens is installed before the store opens.
        store.packages().installPackage(play);
        LOStoreTabHostActivity activity = open();
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu); // as the action bar asks for it
        activity.radioGroup.check(R.id.store_tab_apps);
        assertEquals("More apps", menu.getItem(0).getTitle().toString());
        activity.onOptionsItemSelected(menu.getItem(0));
        assertEquals("com.android.vending.AssetBrowserActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theAppsTabsMoreAppsButtonStandsOutOnTheActionBar() throws Exception {
        LOStoreTabHostActivity activity = open();
        // The main looper is idled before and after the switch, so layout and the action bar's
        // update for the Apps tab have run before the window is drawn.
        shadowOf(Looper.getMainLooper()).idle();
        activity.radioGroup.check(R.id.store_tab_apps);
        shadowOf(Looper.getMainLooper()).idle();
        View decor = activity.getWindow().getDecorView();
        ArrayList<View> found = new ArrayList<View>();
        // Views are matched by text or by content description, because an action bar item shown as
        // an icon may carry its title only as its description.
        decor.findViewsWithText(found, "More apps", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION | View.FIND_VIEWS_WITH_TEXT);
        View button = found.get(0);
        Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(screen));
        int[] at = new int[2];
        button.getLocationInWindow(at);
        // The icon is sampled at the button's centre and the bar one pixel in from its top left
        // corner; for a 48 by 48 button at (300, 10) these are (324, 34) and (301, 11).
        int icon = screen.getPixel(at[0] + button.getWidth() / 2, at[1] + button.getHeight() / 2);
        int bar = screen.getPixel(at[0] + 1, at[1] + 1);
        // the icon against the action bar behind it, as text wants it (3:1 at least)
        double ratio = (Color.luminance(bar) + 0.05) / (Color.luminance(icon) + 0.05);
        // The ratio is below 1 when the icon is the lighter one, so the larger of it and its
        // inverse is tested: a bar of luminance 0.2 under a white icon gives 0.25 / 1.05, inverted
        // to 4.2, which passes.
        assertTrue("contrast " + ratio, Math.max(ratio, 1 / ratio) >= 3);
    }
}
