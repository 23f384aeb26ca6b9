/*
 * Tests the store's app picks: AppPicksConfigService fetches a picks config and its icons from a
 * server, AdAppRecommendActivity lists the picks, and LOStoreTabHostActivity marks its picks
 * button when a newer config exists. By default StoreServerRule supplies the app, its server and
 * its package manager. Some tests point the app at their own server through setServerHost instead:
 * one answers the config but not the icons, one holds an icon answer open, and one cuts an icon
 * short. The stored config, the icon files and the new-picks flag persist between calls, so the
 * order of fetches and openings in each test matters. Icon checks wait with
 * StoreServerRule.waitFor because icons load off the test thread.
 */
package com.rallalia.launcher.marshmallow.launcher.theme.store;

import static com.lib.ch.ChargingVersionService.setServerHost;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Robolectric.buildActivity;
import static org.robolectric.Robolectric.buildIntentService;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lib.server.ConfigServer;
import com.rallalia.launcher.marshmallow.R;
import com.rallalia.launcher.marshmallow.launcher.HomeScreenFixture;
import com.rallalia.launcher.marshmallow.ad.AdAppRecommendActivity;
import com.rallalia.launcher.marshmallow.launcher.theme.store.config.AppPicksConfigService;
import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class AppPicksTabTest {
    /**
     * The store rule provides the app, its server and its package manager; the temporary folder
     * holds the file roots of the tests' own servers.
     */
    @Rule
    public StoreServerRule store = new StoreServerRule();
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * A full fetch, run synchronously on the test thread through the service's handleIntent.
     */
    private static void fetchPicks() {
        buildIntentService(AppPicksConfigService.class, picksIntent(false)).handleIntent();
    }

    /**
     * With onlyIfNew true the service only checks for a newer config version, which is the check
     * the store makes.
     */
    static Intent picksIntent(boolean onlyIfNew) {
        return new Intent("com.rallalia.launcher.marshmallow.ACTION_GET_APP_PICKS_CONFIG")
                .putExtra("extra_picks_only_if_new_version", onlyIfNew);
    }

    @Test
    public void newPicksMarkTheAppsTabAndThePicksOpenTheirStorePages() throws Exception {
        final LOStoreTabHostActivity host = StoreTabHostTest.open();
        // The check the store asked for finds newer picks on the server.
        buildIntentService(AppPicksConfigService.class, picksIntent(true)).handleIntent();
        // Index 1 of a TextView's compound drawables is the top one; it becomes a
        // StateListDrawable once newer picks are found.
        StoreServerRule.waitFor(() -> host.picksButton.getCompoundDrawables()[1] instanceof StateListDrawable);

        // A full fetch clears the new-picks flag and broadcasts the update action.
        fetchPicks();
        assertFalse(AppPicksConfigService.isPicksNew(store.app));
        assertTrue(shadowOf(store.app).getBroadcastIntents().stream()
                .anyMatch(i -> "com.rallalia.launcher.marshmallow.ACTION_UPDATE_APP_PICKS".equals(i.getAction())));

        AdAppRecommendActivity apps = openPicks();
        ListView list = (ListView) apps.findViewById(R.id.appPickList);
        // Row 0 is the Notes pick, and its icon comes from the server.
        View notes = list.getAdapter().getView(0, null, list);
        assertEquals("Notes", ((TextView) notes.findViewById(R.id.title)).getText().toString());
        assertNotNull("icon from the server", ((ImageView) notes.findViewById(R.id.icon)).getDrawable());
        notes.performClick();
        assertEquals("market://details?id=com.example.notes", shadowOf(apps).getNextStartedActivity().getDataString());
        // a row reused while another pick's icon loads keeps the icon of the pick it shows
        new File(AppPicksConfigService.iconPath("com.example.weather")).delete();
        // The Notes row view is bound to row 1 and then back to row 0. With weather's icon file
        // deleted, binding row 1 starts a load, and that late load must not replace the Notes
        // bitmap.
        list.getAdapter().getView(0, list.getAdapter().getView(1, notes, list), list);
        ImageView icon = (ImageView) notes.findViewById(R.id.icon);
        Object kept = ((BitmapDrawable) icon.getDrawable()).getBitmap();
        // Waits until row 1's icon has loaded, so any late write to the reused row would already
        // have happened.
        StoreServerRule.waitFor(() -> ((ImageView) list.getAdapter().getView(1, null, list).findViewById(R.id.icon)).getDrawable() != null);
        assertEquals(kept, ((BitmapDrawable) icon.getDrawable()).getBitmap());
    }

    @Test
    public void aKeyboardOpensAPicksStorePage() throws Exception {
        fetchPicks();
        ActivityController<AdAppRecommendActivity> apps =
                buildActivity(AdAppRecommendActivity.class).setup();

        // Down from the first pick to the second, Center
        HomeScreenFixture.pressKeys(apps, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER);

        Intent started = shadowOf(apps.get()).getNextStartedActivity();
        assertEquals("market://details?id=com.example.weather", started == null ? null : started.getDataString());
    }

    @Test
    public void aPickInstalledFromItsStorePageLeavesTheListOnReturn() throws Exception {
        fetchPicks();
        ActivityController<AdAppRecommendActivity> apps =
                buildActivity(AdAppRecommendActivity.class).setup();
        ListView list = (ListView) apps.get().findViewById(R.id.appPickList);
        // The first pick, Notes, is opened and the list is then left.
        list.getAdapter().getView(0, null, list).performClick();
        apps.pause().stop();
        // installed from its store page
        android.content.ComponentName notes = new android.content.ComponentName("com.example.notes", "com.example.notes.Main");
        // Notes is added as a launcher activity while the list is stopped; on return it is
        // dropped, which leaves the single Weather row.
        store.packages().addActivityIfNotPresent(notes);
        store.packages().addIntentFilterForActivity(notes,
                new android.content.IntentFilter(Intent.ACTION_MAIN) {{ addCategory(Intent.CATEGORY_LAUNCHER); }});
        apps.restart().resume();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Weather", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void picksFetchedWhileTheListShowsReplaceTheBundledOnes() throws Exception {
        AdAppRecommendActivity apps = openPicks();
        ListView list = (ListView) apps.findViewById(R.id.appPickList);
        // Before any fetch the list shows the single pick bundled with the app.
        assertEquals("the bundled pick", 1, list.getAdapter().getCount());
        // an older config kept: the server's newer one replaces it
        File kept = new File(new File(AppPicksConfigService.iconPath("x")).getParentFile().getParent(), "app_picks_config");
        kept.getParentFile().mkdirs();
        // A kept config at version 1 with no picks; the fetch passes version 1 too, and the
        // server's newer config replaces it.
        new FileWriter(kept).append("{\"config_version\":1,\"picks\":[]}").close();
        buildIntentService(AppPicksConfigService.class, picksIntent(false).putExtra("extra_picks_version", 1)).handleIntent();
        // The list is updated on the main looper, so idling lets the two fetched picks show.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void newPicksMarkTheAppsTabOnTheNextOpeningOnly() throws Exception {
        // The check runs before the store opens, so the first opening shows the mark and uses up
        // the flag; the second opening shows no mark.
        buildIntentService(AppPicksConfigService.class, picksIntent(true)).handleIntent();
        final LOStoreTabHostActivity seen = StoreTabHostTest.open();
        assertTrue(seen.picksButton.getCompoundDrawables()[1] instanceof StateListDrawable);

        final LOStoreTabHostActivity again = StoreTabHostTest.open();
        assertFalse(again.picksButton.getCompoundDrawables()[1] instanceof StateListDrawable);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // an empty file decodes to nothing
    public void aPickIconWhoseDownloadFailedShowsOnceTheServerAnswersAgain() throws Exception {
        // a server that answers the picks config but not the icons it names
        File picks = new File(folder.getRoot(), "kkplay/picks");
        // The picks folder has a config but an empty icon folder, so every icon download fails.
        new File(picks, "icon").mkdirs();
        Files.copy(new File("stubs/server/kkplay/picks/app_picks_config.txt").toPath(), new File(picks, "app_picks_config.txt").toPath());
        // Port 0 lets the system pick a free port; getHost reports the host and port in use.
        ConfigServer server = new ConfigServer(folder.getRoot(), 0);
        server.start();
        try {
            setServerHost(store.app, server.getHost());
            fetchPicks();
            // the icons answer again
            Files.copy(new File("stubs/server/kkplay/picks/icon/notes.png").toPath(), new File(picks, "icon/notes.png").toPath());
            AdAppRecommendActivity apps = openPicks();
            // Runs by hand the service intent recorded as started after the list opened, which
            // fetches the icon now being served.
            buildIntentService(AppPicksConfigService.class, shadowOf(store.app).getNextStartedService()).handleIntent();
            notesIconShows(apps);
        } finally {
            server.stop();
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // an empty file decodes to nothing
    public void aPickIconWhoseDownloadTheStoresEndCutShowsOnTheNextOpening() throws Exception {
        // a server whose first icon answer does not come before the store is left
        CountDownLatch held = new CountDownLatch(1);
        // held is released once the first icon request arrives; leave lets that request finish.
        CountDownLatch leave = new CountDownLatch(1);
        HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // The host clients must use, given as an IP address plus the port the system picked.
        String host = "127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // Serves the file under stubs/server at the request path. Config text has its {host}
            // placeholder replaced so the icon addresses it names point back to this server.
            byte[] body = Files.readAllBytes(new File("stubs/server" + path).toPath());
            if (path.endsWith(".txt")) {
                body = new String(body, "UTF-8").replace("{host}", host).getBytes("UTF-8");
            } else if (held.getCount() > 0) {
                held.countDown();
                try {
                    leave.await();
                } catch (InterruptedException e) {
                }
            }
            // The length is the exact body size, so the response is sent with a fixed content
            // length.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        // A cached pool gives each exchange its own thread, so one held icon answer does not block
        // the others.
        ExecutorService answers = Executors.newCachedThreadPool();
        server.setExecutor(answers);
        server.start();
        Thread fetch = null;
        try {
            setServerHost(store.app, host);
            // the service's own worker thread fetches; the test's thread stands for the store's screens
            AppPicksConfigService service = buildIntentService(AppPicksConfigService.class).create().get();
            // onHandleIntent is protected, so reflection opens it up to be called on a plain
            // thread.
            Method handle = AppPicksConfigService.class.getDeclaredMethod("onHandleIntent", Intent.class);
            handle.setAccessible(true);
            fetch = new Thread(() -> {
                try {
                    handle.invoke(service, picksIntent(false));
                } catch (ReflectiveOperationException e) {
                    throw new AssertionError(e);
                }
            });
            fetch.start();
            // Waits until the first icon request is being held, so the list opens while that
            // download is still unfinished.
            held.await();
            // the store is left while Notes' icon comes: its process ends there; the next opening
            // of the Apps tab shows the icon
            AdAppRecommendActivity apps = openPicks();
            // The icon must appear after the held answer is released in the finally block, that
            // is, on the opening made while the download was cut.
            notesIconShows(apps);
        } finally {
            // Releasing leave lets the held exchange and the fetch thread finish; the join comes
            // before the server stops.
            leave.countDown();
            if (fetch != null) {
                fetch.join();
            }
            server.stop(0);
            answers.shutdown();
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPickIconCutShortMidwayIsNotKeptAsTheIcon() throws Exception {
        File picks = new File(folder.getRoot(), "kkplay/picks");
        picks.mkdirs();
        // The served config names, as Notes' icon address, what StoreServerRule.cutShort returns
        // for the same path, while the other picks keep their addresses.
        Files.writeString(new File(picks, "app_picks_config.txt").toPath(), Files.readString(
                new File("stubs/server/kkplay/picks/app_picks_config.txt").toPath()).replace(
                "http://{host}/kkplay/picks/icon/notes.png", StoreServerRule.cutShort("/kkplay/picks/icon/notes.png")));
        ConfigServer server = new ConfigServer(folder.getRoot(), 0);
        server.start();
        try {
            setServerHost(store.app, server.getHost());
            fetchPicks();
            // half a picture is no icon: none is kept, so the list fetches it again
            assertFalse(new File(AppPicksConfigService.iconPath("com.example.notes")).exists());
            // nor one a full storage (a file-size limit here) cuts short
            StoreServerRule.fileSizeLimit("40:");
            // Downloads Weather's icon from the rule's server but saves it under Notes' package
            // name, so the check below looks at the file the limited write produced.
            AppPicksConfigService.downloadBitmap("http://" + store.server.getHost() + "/kkplay/picks/icon/weather.png", "com.example.notes", false);
            StoreServerRule.fileSizeLimit("unlimited");
            assertFalse(new File(AppPicksConfigService.iconPath("com.example.notes")).exists());
        } finally {
            server.stop();
        }
    }

    /**
     * Waits until the first row, Notes, shows an icon drawable that is bitmap-backed and holds a
     * bitmap.
     */
    private static void notesIconShows(AdAppRecommendActivity apps) throws Exception {
        ListView list = (ListView) apps.findViewById(R.id.appPickList);
        View notes = list.getAdapter().getView(0, null, list);
        assertEquals("Notes", ((TextView) notes.findViewById(R.id.title)).getText().toString());
        ImageView icon = (ImageView) notes.findViewById(R.id.icon);
        StoreServerRule.waitFor(() -> icon.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) icon.getDrawable()).getBitmap() != null);
    }

    private static AdAppRecommendActivity openPicks() {
        // A new picks list, built and set up, on each call.
        return buildActivity(AdAppRecommendActivity.class).setup().get();
    }
}
