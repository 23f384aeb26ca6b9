/*
 * Robolectric tests for the recommendation widget, which fills four icon slots from a pool shared
 * by all widgets, built from one offered ad and the app picks loaded from the store server. Each
 * test offers ads first, then starts the launcher and attaches a widget. It then waits until every
 * slot has a drawable and reads each slot's tag to learn which package it shows. The tests cover
 * taps on the ad, on a pick and on "more", the slots wrapping around when the pool is small, and
 * installed apps dropping out of every widget.
 */
package com.rallalia.launcher.marshmallow.lowidget;

import static com.batmobi.BatmobiLib.offerAds;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.batmobi.Ad;
import com.rallalia.launcher.marshmallow.R;
import com.rallalia.launcher.marshmallow.ad.AppPick;
import com.rallalia.launcher.marshmallow.launcher.HomeScreenFixture;
import com.rallalia.launcher.marshmallow.launcher.Launcher;
import com.rallalia.launcher.marshmallow.launcher.theme.store.LOStoreTabHostActivity;
import com.rallalia.launcher.marshmallow.launcher.theme.store.StoreServerRule;
import com.rallalia.launcher.marshmallow.launcher.theme.store.config.AppPicksConfigService;
import com.rallalia.launcher.marshmallow.launcher.widget.RecyclingImageView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The recommendation widget built directly on a running launcher (its placement as widget 8082
 * comes with the widgets' WidgetFactory).
 */
@RunWith(RobolectricTestRunner.class)
public class AdRecommendWidgetViewTest {
    /**
     * The four icon views in slot order; shown() lists packages in this same order, so index i of
     * its result belongs to SLOTS[i].
     */
    private static final int[] SLOTS = {R.id.layout_shortcut_ad_recommend_widget_item_icon1,
            R.id.layout_shortcut_ad_recommend_widget_item_icon2, R.id.layout_shortcut_ad_recommend_widget_item_icon3,
            R.id.layout_shortcut_ad_recommend_widget_item_icon4};
    @Rule
    public final HomeScreenFixture phone = new HomeScreenFixture();
    @Rule
    public final StoreServerRule store = new StoreServerRule();
    private Launcher launcher;
    private AdRecommendWidgetView widget;

    @Before
    public void picksFromTheServer() {
        Robolectric.buildIntentService(AppPicksConfigService.class,
                new Intent("com.rallalia.launcher.marshmallow.ACTION_GET_APP_PICKS_CONFIG")).handleIntent();
    }

    /**
     * Starts the launcher and attaches a new widget to the activity's content view, since
     * attaching is what starts loading the icons. It returns only once all four slots have drawn.
     */
    private void placeWidget() throws Exception {
        launcher = phone.startLauncher();
        widget = new AdRecommendWidgetView(launcher);
        ((ViewGroup) launcher.findViewById(android.R.id.content)).addView(widget);
        waitForIcons();
    }

    /**
     * Polls until no slot's drawable is null. A single slot still loading keeps it waiting, so
     * callers may read tags afterwards without seeing half-filled slots.
     */
    private void waitForIcons() throws Exception {
        StoreServerRule.waitFor(() -> {
            for (int id : SLOTS) {
                if (slot(id).getDrawable() == null) {
                    return false;
                }
            }
            return true;
        });
    }

    private RecyclingImageView slot(int id) {
        return (RecyclingImageView) widget.findViewById(id);
    }

    /**
     * Reads the offer key of the ad item held by the load task stored as each slot's tag. The
     * result always has four entries, with duplicates when the pool has fewer than four items.
     */
    private List<String> shown() {
        List<String> packages = new ArrayList<String>();
        for (int id : SLOTS) {
            packages.add(((AdImageLoadTask) slot(id).getTag()).adItem.offerKey);
        }
        return packages;
    }

    /**
     * indexOf gives the first slot showing the package, so with duplicates this is always the
     * earliest one. A package not shown gives -1, and indexing SLOTS with it throws.
     */
    private RecyclingImageView slotOf(String packageName) {
        return (RecyclingImageView) widget.findViewById(SLOTS[shown().indexOf(packageName)]);
    }

    @Test
    public void theAdAndThePicksShowTheirIconsAndATapOpensThemMoreOpensTheStore() throws Exception {
        offerAds(Arrays.asList(new Ad("7", "Puzzle Game", "com.example.puzzle", "", "A game",
                "https://ads.example/click")));
        placeWidget();
        // One ad plus the two server picks make three pool items, and all three appear among the
        // four slots.
        assertEquals(3, AdRecommendWidgetView.adPool.size());
        List<String> shown = shown();
        assertEquals(3, new java.util.HashSet<String>(shown).size());

        slotOf("com.example.notes").performClick();
        // A pick without a link opens its store details page by package name.
        Intent page = shadowOf(launcher).getNextStartedActivity();
        assertEquals("market://details?id=com.example.notes", page.getDataString());
        assertTrue((page.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0); // not in the home screen's task
        // The click is counted once in the ad_stats preferences under a key that starts with the
        // package name.
        assertEquals(1, store.app.getSharedPreferences("ad_stats", 0).getInt("com.example.notes:4:0", 0));
        slotOf("com.example.puzzle").performClick();
        // The ad opens its own click URL rather than a store page.
        assertEquals("https://ads.example/click", shadowOf(launcher).getNextStartedActivity().getDataString());

        widget.findViewById(R.id.layout_shortcut_ad_recommend_widget_item_more_apps).performClick();
        Intent more = shadowOf(launcher).getNextStartedActivity();
        assertEquals(LOStoreTabHostActivity.class.getName(), more.getComponent().getClassName());
        assertEquals("APPS", more.getStringExtra("EXTRA_TAB_STRING"));
        // in the launcher's task, which Home clears (the rule, which the host does not run)
        assertEquals(0, more.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Test
    public void withNoAdTheSlotsTakeConsecutivePicksWrappingAroundAndInstalledAppsAreLeftOut() throws Exception {
        // No ad is offered here, so the pool holds only the two picks.
        placeWidget();
        List<String> shown = shown();
        // Two picks in four slots: a, b, a, b.
        assertNotEquals(shown.get(0), shown.get(1));
        assertEquals(shown.subList(0, 2), shown.subList(2, 4));
        // Every pool item has source type 0, which sets picks apart here from the ad that is left
        // out.
        for (AppPick pick : AdRecommendWidgetView.adPool) {
            assertEquals(0, pick.sourceType);
        }

        // Taken off the window and back: drawn again.
        Object before = slot(SLOTS[0]).getTag();
        ViewGroup content = (ViewGroup) widget.getParent();
        content.removeView(widget);
        content.addView(widget);
        waitForIcons();
        // Re-attaching starts a fresh load task, so slot 0 carries a different tag object than
        // before.
        assertNotSame(before, slot(SLOTS[0]).getTag());
        // another app installed or updated leaves them
        before = slot(SLOTS[0]).getTag();
        phone.broadcastPackage(Intent.ACTION_PACKAGE_ADDED, "com.example.maps");
        // Adding an app that no pick names leaves slot 0 with the same tag, so that slot is not
        // reloaded.
        assertSame(before, slot(SLOTS[0]).getTag());

        // An installed app is not recommended.
        phone.installApp("com.example.weather", "Weather");
        content.removeView(widget);
        widget = new AdRecommendWidgetView(launcher);
        content.addView(widget);
        waitForIcons();
        // With weather installed, a newly built widget leaves it out of its pool, and notes fills
        // all four slots.
        assertEquals(Collections.nCopies(4, "com.example.notes"), shown());

        // A picks update builds the pool anew (the picks came in twice).
        launcher.sendBroadcast(new Intent("com.rallalia.launcher.marshmallow.ACTION_UPDATE_APP_PICKS"));
        shadowOf(Looper.getMainLooper()).idle();
        // Rebuilding after the update broadcast drops installed weather, leaving a pool of one.
        assertEquals(1, AdRecommendWidgetView.adPool.size());
    }

    @Test
    public void anAppInstalledThatBothTheAdAndAPickRecommendLeavesTheWidget() throws Exception {
        // The ad and a server pick name the same package, so a single install must remove both
        // entries.
        offerAds(Arrays.asList(new Ad("7", "Weather", "com.example.weather", "", "A forecast",
                "https://ads.example/click")));
        placeWidget();
        AdRecommendWidgetView second = widget;
        widget = new AdRecommendWidgetView(launcher);
        ((ViewGroup) second.getParent()).addView(widget); // a second one shares the pool
        // One install broadcast must update both widgets, because they share the pool; each is
        // checked in turn by pointing the helpers at it.
        phone.installApp("com.example.weather", "Weather");
        phone.broadcastPackage(Intent.ACTION_PACKAGE_ADDED, "com.example.weather");
        for (AdRecommendWidgetView each : new AdRecommendWidgetView[] {widget, second}) {
            widget = each;
            waitForIcons();
            assertEquals(Collections.nCopies(4, "com.example.notes"), shown());
        }
    }

    @Test
    public void theLastPickInstalledLeavesTheSlotsBlankAndTheirTapsOpenNothing() throws Exception {
        placeWidget();
        // Installing both picks empties the pool, since no ad is offered in this test.
        for (String pkg : new String[] {"com.example.notes", "com.example.weather"}) {
            phone.installApp(pkg, pkg);
            phone.broadcastPackage(Intent.ACTION_PACKAGE_ADDED, pkg);
        }
        for (int id : SLOTS) {
            assertEquals(null, slot(id).getDrawable());
            slot(id).performClick();
        }
        // No slot click started any activity, because a blank slot has no item to open.
        assertEquals(null, shadowOf(launcher).getNextStartedActivity());
    }

    @Test
    public void aPickInstalledFromItsStorePageLeavesTheWidgetOnReturn() throws Exception {
        // Places the widget as built-in id 8082 at cell (0,1) before the launcher starts, so it
        // arrives through the desktop rather than being attached by hand.
        phone.placeBuiltInWidget(8082, 0, 1);
        launcher = phone.startLauncher();
        widget = (AdRecommendWidgetView) HomeScreenFixture.desktopView(launcher, 0, 1);
        waitForIcons();
        assertEquals(true, shown().contains("com.example.weather"));
        slotOf("com.example.weather").performClick(); // the server gives it no link
        assertEquals("market://details?id=com.example.weather", shadowOf(launcher).getNextStartedActivity().getDataString());
        // Losing and then regaining window focus stands in for leaving for the store page and
        // coming back. The install arrives while focus is away, and the refresh is seen after
        // focus returns.
        phone.controller.windowFocusChanged(false);
        // installed from its store page, then back on the home screen
        phone.installApp("com.example.weather", "Weather");
        phone.broadcastPackage(Intent.ACTION_PACKAGE_ADDED, "com.example.weather");
        phone.controller.windowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        waitForIcons();
        assertEquals(Collections.nCopies(4, "com.example.notes"), shown());
    }
}
