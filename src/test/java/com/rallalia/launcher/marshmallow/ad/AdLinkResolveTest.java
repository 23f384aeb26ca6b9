package com.rallalia.launcher.marshmallow.ad;

import static com.rallalia.launcher.marshmallow.ad.AdAppRecommendActivity.openAd;
import static com.rallalia.launcher.marshmallow.launcher.theme.store.StoreServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Robolectric.buildActivity;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Timer;

@RunWith(RobolectricTestRunner.class)
public class AdLinkResolveTest {
    private static final String GAME_PAGE = "market://details?id=com.example.game";

    HttpServer tracker;
    String base;

    /** An ad tracker on a free loopback port: /click redirects twice to the store, /page does not. */
    @Before
    public void startTracker() throws Exception {
        tracker = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        tracker.createContext("/click", e -> {
            e.getResponseHeaders().set("Location", "/hop");
            e.sendResponseHeaders(302, -1);
            e.close();
        });
        tracker.createContext("/hop", e -> {
            e.getResponseHeaders().set("Location", GAME_PAGE);
            e.sendResponseHeaders(302, -1);
            e.close();
        });
        tracker.createContext("/page", e -> {
            e.sendResponseHeaders(200, -1);
            e.close();
        });
        tracker.start();
        base = "http://localhost:" + tracker.getAddress().getPort();
    }

    @After
    public void stopTracker() {
        tracker.stop(0);
    }

    @Test
    public void anAdLinkOpensTheStoreItLeadsToAndIsRememberedForNextTime() throws Exception {
        Activity activity = buildActivity(Activity.class).setup().get();
        openAd(activity, "7", base + "/click", null, 1);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(GAME_PAGE, shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(progress.isShowing());

        // Known now: opened at once, without resolving.
        openAd(activity, "7", base + "/click", null, 1);
        assertEquals(GAME_PAGE, shadowOf(activity).getNextStartedActivity().getDataString());

        // A link that ends at a page opens that page.
        openAd(activity, "8", base + "/page", null, 1);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(base + "/page", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void whenResolvingTakesTooLongTheLinkOpensAsItIs() {
        Activity activity = buildActivity(Activity.class).setup().get();
        com.afollestad.materialdialogs.f progress = new com.afollestad.materialdialogs.j(activity).b("wait").f();
        AdUrlResolveTask slow = new AdUrlResolveTask(progress, activity, new Timer(), "7");
        new AdTimeoutTask(slow, progress, activity, base + "/page", null).run();
        assertTrue(slow.isCancelled());
        assertFalse(progress.isShowing());
        assertEquals(base + "/page", shadowOf(activity).getNextStartedActivity().getDataString());
        // A resolving that ends after the timeout opens nothing more.
        slow.onPostExecute(GAME_PAGE);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aScreenGoneWhileResolvingStillOpensTheLink() {
        Activity activity = buildActivity(Activity.class).setup().get();
        com.afollestad.materialdialogs.f progress = new com.afollestad.materialdialogs.j(activity).b("wait").f();
        // the screen is destroyed (turned) and its windows go, the dialog's too
        activity.getWindowManager().removeViewImmediate(progress.getWindow().getDecorView());
        new AdTimeoutTask(new AdUrlResolveTask(progress, activity, new Timer(), "7"), progress, activity, base + "/page", null).run();
        assertEquals(base + "/page", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void aStoreLinkOpensInThePlayStoreWhenItIsInstalled() {
        Activity activity = buildActivity(Activity.class).setup().get();
        android.content.ComponentName store = new android.content.ComponentName("com.android.vending", "com.android.vending.AssetBrowserActivity");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(store);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(store,
                new android.content.IntentFilter(android.content.Intent.ACTION_MAIN) {{ addCategory(android.content.Intent.CATEGORY_LAUNCHER); }});
        openAd(activity, "7", GAME_PAGE, null, 1);
        assertEquals("com.android.vending", shadowOf(activity).getNextStartedActivity().getPackage());
    }
}
