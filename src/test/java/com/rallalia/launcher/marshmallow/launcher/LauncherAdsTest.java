/*
 * Checks the ads shown in three places: a desktop ad icon, the drawer's recent row and the search
 * suggestions. offerAds sets which ads the ad library returns next, and phone.send delivers the
 * launcher's broadcasts that place or refresh them. iconUpdates collects every UPDATE_DESKTOP_ICON
 * broadcast sent so far, recentRow reads the titles in the drawer's list, and stats reads the tap
 * counts kept in the "ad_stats" preferences. An ad must be offered before the launcher or search
 * starts for it to show there.
 */
package com.rallalia.launcher.marshmallow.launcher;

import static com.batmobi.BatmobiLib.offerAds;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;

import com.batmobi.Ad;
import com.rallalia.launcher.marshmallow.ad.AdAppRecommendActivity;
import com.rallalia.launcher.marshmallow.launcher.allapps.AllAppsItems;
import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Ads inside the launcher, from the ad service stand-in, asked for with the launcher's broadcasts
 * (LauncherBroadcastReceiver).
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherAdsTest {
    /**
     * The first argument comes back as getCampId, the second as the app name, the third as the
     * package, and the last is the address a tap opens.
     */
    static final Ad PUZZLE = new Ad("7", "Puzzle Game", "com.example.puzzle", "", "A game", "https://ads.example/puzzle");
    static final Ad CHESS = new Ad("8", "Chess", "com.example.chess", "", "A board game", "https://ads.example/chess");
    @Rule
    public final HomeScreenFixture phone = new HomeScreenFixture();

    /**
     * The shadow keeps every broadcast of the test in send order, so the count only grows, for
     * example from 1 to 2 after a second add.
     */
    private List<Intent> iconUpdates() {
        List<Intent> updates = new ArrayList<Intent>();
        for (Intent intent : shadowOf(phone.app).getBroadcastIntents()) {
            if ("com.rallalia.launcher.marshmallow.UPDATE_DESKTOP_ICON".equals(intent.getAction())) {
                updates.add(intent);
            }
        }
        return updates;
    }

    /** The drawer's list, laid out: the titles of its recent row (ads among them). */
    private static List<String> recentRow(Launcher launcher) {
        // Only entries of adapter view type 2 are read, each by the title of its AppInfo payload.
        RecyclerView list = (RecyclerView) ((AllAppsPage) launcher.appsCustomizeContent.getPageAt(0)).getAllAppsView();
        List<String> row = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (list.getAdapter().getItemViewType(i) == 2) {
                row.add(String.valueOf(((AppInfo) AllAppsItems.itemAt(list, i).payload).title));
            }
        }
        return row;
    }

    private SharedPreferences stats() {
        return phone.app.getSharedPreferences("ad_stats", Context.MODE_PRIVATE);
    }

    /**
     * Used by the tests that read recentRow, whose casts expect the drawer in this layout.
     */
    private Launcher openVerticalDrawer() {
        phone.installMaps();
        SettingsPrefs.setDrawerLayoutMode(phone.app, "Vertical");
        Launcher launcher = phone.startLauncher();
        phone.openDrawer(launcher);
        return launcher;
    }

    @Test
    public void theDesktopAdIconIsPlacedOnceAndTheLoadedAdIsHandedToIt() {
        offerAds(asList(PUZZLE));
        phone.installMaps();
        Launcher launcher = phone.startLauncher();
        // This broadcast places the single ad shortcut, titled "Hot apps", and sends the first
        // icon update.
        phone.send(new Intent("com.rallalia.launcher.marshmallow.ACTION_ADD_DESKTOP_AD_ICON"));

        List<ShortcutInfo> slots = LauncherModel.getDesktopAdShortcuts();
        assertEquals(1, slots.size());
        BubbleTextView icon = launcher.workspace.findShortcutViewById((int) slots.get(0).id);
        assertEquals("Hot apps", icon.getText().toString());
        // The update names the slot by its id in "_id", marks the intent with kkm_facebook_ad, and
        // carries the ad's name, package and the Ad itself.
        Intent update = iconUpdates().get(0);
        assertEquals(slots.get(0).id, update.getIntExtra("_id", -1));
        assertTrue(update.getStringExtra("intent_str").contains("kkm_facebook_ad"));
        assertEquals("Puzzle Game", update.getStringExtra("appname"));
        assertEquals("com.example.puzzle", update.getStringExtra("pkgname"));
        assertEquals("7", ((Ad) update.getParcelableExtra("native_ad")).getCampId());

        // Until an ad fills it, the icon opens the app recommendations.
        icon.performClick();
        // The start is looked for only after the main looper has run a second of delayed work.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(AdAppRecommendActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());

        launcher.addDesktopAd();
        phone.idle();
        assertEquals(1, LauncherModel.getDesktopAdShortcuts().size());
        // Adding again keeps one slot but sends a second update with the loaded ad.
        assertEquals(2, iconUpdates().size());
    }

    @Test
    public void withoutAnAdTheDesktopIconTakesTheAdItShowedLastOrStaysAndNothingShowsOrFails() throws Exception {
        Launcher launcher = openVerticalDrawer();
        launcher.addDesktopAd();
        phone.idle();
        // No ad is offered here, so no icon update is sent, the recent row and suggestions are
        // empty and the header stays hidden.
        assertTrue(iconUpdates().isEmpty());
        assertEquals(new ArrayList<String>(), recentRow(launcher));
        GridView suggestions = (GridView) launcher.appsSearchView.findViewById(R.id.grd_search_sugestions);
        assertEquals(0, suggestions.getAdapter().getCount());
        assertFalse(launcher.appsSearchView.headerLabel.getVisibility() == View.VISIBLE);

        // What the launcher keeps of the ad an icon showed (AdIconUpdateTask).
        SettingsPrefs.putString(launcher, "kkm_facebook_ad",
                "{\"appname\":\"Chess\",\"pkgname\":\"com.example.chess\",\"icon\":\"http://ads.example/chess.png\"}");
        // The action name is used with the spelling it has; the update it causes takes its name
        // and icon from the JSON stored just above.
        phone.send(new Intent("com.rallalia.launcher.marshmallow.launcher.UPDATE_DEKSTOP_FB_AD_ACTION"));
        Intent update = iconUpdates().get(0);
        assertEquals("Chess", update.getStringExtra("appname"));
        assertEquals("http://ads.example/chess.png", update.getStringExtra("icon"));
    }

    @Test
    public void theDrawerAdShowsInTheRecentRowOpensOnATapAndANewOneShowsOnTheNextUpdate() {
        offerAds(asList(PUZZLE));
        Launcher launcher = openVerticalDrawer();
        assertEquals(asList("Puzzle Game"), recentRow(launcher));
        RecyclerView list = (RecyclerView) ((AllAppsPage) launcher.appsCustomizeContent.getPageAt(0)).getAllAppsView();
        // Adapter position 1 holds the ad; the tap opens its address and adds one to its count in
        // the stats.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("https://ads.example/puzzle", shadowOf(launcher).getNextStartedActivity().getDataString());
        assertEquals(1, stats().getInt("com.example.puzzle:8:1", 0));
        // held, it is no app to drag to the desktop
        assertFalse(list.findViewHolderForAdapterPosition(1).itemView.performLongClick());

        // UPDATE_DESKTOP_DRAWER_AD: the drawer shows the ad held, a new one loads for the next update.
        offerAds(asList(CHESS));
        phone.send(new Intent("com.rallalia.launcher.marshmallow.UPDATE_DESKTOP_DRAWER_AD.ACTION"));
        // The first update still shows the ad already held and loads Chess; the second update
        // shows Chess.
        assertEquals(asList("Puzzle Game"), recentRow(launcher));
        phone.send(new Intent("com.rallalia.launcher.marshmallow.UPDATE_DESKTOP_DRAWER_AD.ACTION"));
        assertEquals(asList("Chess"), recentRow(launcher));
    }

    @Test
    public void tapsOnTheAdsAreCountedOnThePhone() {
        offerAds(asList(PUZZLE));
        Launcher launcher = phone.openSearch();
        // Idled so the ad load has finished before the suggestions are read.
        shadowOf(Looper.getMainLooper()).idle();
        GridView suggestions = (GridView) launcher.appsSearchView.findViewById(R.id.grd_search_sugestions);
        // The card is built straight from the adapter; two clicks leave a count of 2 under this
        // key.
        View card = suggestions.getAdapter().getView(0, null, suggestions);
        card.performClick();
        card.performClick();
        assertEquals("https://ads.example/puzzle", shadowOf(launcher).getNextStartedActivity().getDataString());
        assertEquals(2, stats().getInt("com.example.puzzle:10:1", 0));
    }

    @Test
    public void aKeyboardOpensASuggestedApp() {
        offerAds(asList(PUZZLE));
        Launcher launcher = phone.openSearch();
        phone.idle();

        // Tab past the field's two buttons to the suggestions, Center on the first
        phone.pressKey(KeyEvent.KEYCODE_TAB, KeyEvent.KEYCODE_TAB, KeyEvent.KEYCODE_TAB, KeyEvent.KEYCODE_DPAD_CENTER);

        Intent started = shadowOf(launcher).getNextStartedActivity();
        // A missing start fails on the equality check rather than with a NullPointerException.
        assertEquals("https://ads.example/puzzle", started == null ? null : started.getDataString());
    }
}
