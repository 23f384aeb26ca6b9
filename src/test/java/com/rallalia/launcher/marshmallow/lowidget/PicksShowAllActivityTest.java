/*
 * Robolectric tests of the screen that lists app picks, run against StoreServerRule, which
 * supplies a local server, a package set and waitFor. The picks config comes from running
 * AppPicksConfigService's handler in the test, from a config file the test writes, or otherwise
 * from the bundled picks. The activity shows top picks as pages of a PicksFirstView in the list's
 * first row and other picks as rows below, leaving out installed apps. The pager advances by
 * itself from an AutoScrollThread and also on a top-item broadcast; stopAutoScroll ends any such
 * thread after each test.
 */
package com.rallalia.launcher.marshmallow.lowidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rallalia.launcher.marshmallow.R;
import com.rallalia.launcher.marshmallow.launcher.theme.store.StoreServerRule;
import com.rallalia.launcher.marshmallow.launcher.theme.store.config.AppPicksConfigService;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PicksShowAllActivityTest {
    @Rule
    public StoreServerRule store = new StoreServerRule();

    /**
     * A phone takes the window's focus before it ends the screen, which stops its auto-scroll
     * thread; the host does not, and the thread's broadcasts every 3 s went into later tests from
     * another thread, where a failure reaches ACRA's handler, which ends the JVM.
     */
    @After
    public void stopAutoScroll() throws InterruptedException {
        // Threads are found by type among all live threads, since the test holds no reference to
        // the one an activity started.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof AutoScrollThread) {
                ((AutoScrollThread) thread).activity.onWindowFocusChanged(false);
                // Losing focus asks the thread to stop; join then waits until it has ended, so no
                // broadcast from it can reach the next test.
                thread.join();
            }
        }
    }

    /**
     * The text of the TextView with that id inside a row or a page.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * The pager is the PicksFirstView's first child.
     */
    static ViewPager pager(PicksFirstView view) {
        return (ViewPager) view.getChildAt(0);
    }

    @Test
    public void thePicksFromTheServerListWithTheTopPickInThePagerAndOpenTheirStorePages() {
        // handleIntent runs the service's work on the test thread, so the config and its icons are
        // stored before the screen opens.
        Robolectric.buildIntentService(AppPicksConfigService.class,
                new Intent("com.rallalia.launcher.marshmallow.ACTION_GET_APP_PICKS_CONFIG")).handleIntent();
        ActivityController<PicksShowAllActivity> controller = startPicks();
        PicksShowAllActivity activity = controller.get();
        ListView list = (ListView) activity.findViewById(R.id.picks_show_all_list_view);
        // Two rows: the pager of top picks and one ordinary pick.
        assertEquals(2, list.getAdapter().getCount());

        PicksFirstView top = (PicksFirstView) list.getChildAt(0);
        View notes = pager(top).getChildAt(0);
        assertEquals("Notes", text(notes, R.id.titleText));
        assertNotNull("icon the config service downloaded", ((ImageView) notes.findViewById(R.id.iconImage)).getDrawable());
        View weather = list.getChildAt(1);
        assertEquals("Weather", text(weather, R.id.titleText));
        assertEquals("Today and tomorrow", text(weather, R.id.subtitleText));

        notes.performClick();
        // Picks from this config open their store page through a market: details URI for the
        // package.
        assertEquals("market://details?id=com.example.notes", shadowOf(activity).getNextStartedActivity().getDataString());
        controller.destroy();
    }

    @Test
    public void withoutAConfigTheBundledPicksShowAndThePagerMovesOnByItselfWrappingAround() throws Exception {
        PackageInfo radio = new PackageInfo();
        radio.packageName = "com.example.radio";
        // Radio is installed, so it is left out of the list.
        store.packages().installPackage(radio);
        // The store's check for new picks writes no config, so the bundled picks still show.
        Robolectric.buildIntentService(AppPicksConfigService.class, new Intent("com.rallalia.launcher.marshmallow.ACTION_GET_APP_PICKS_CONFIG")
                .putExtra("extra_picks_only_if_new_version", true)).handleIntent();

        ActivityController<PicksShowAllActivity> controller = startPicks();
        final PicksShowAllActivity activity = controller.get();
        ListView list = (ListView) activity.findViewById(R.id.picks_show_all_list_view);
        // Notes and Weather are top picks, Radio is installed: only the pager is listed.
        assertEquals(1, list.getAdapter().getCount());
        final PicksFirstView top = (PicksFirstView) list.getChildAt(0);
        // Both top picks are pages of the pager.
        assertEquals(2, pager(top).getAdapter().getCount());
        assertEquals(0, top.getCurrentItem());
        // waitFor polls until the auto-scroll thread has turned the pager to the second page.
        StoreServerRule.waitFor(() -> top.getCurrentItem() == 1);
        ImageView dot = (ImageView) top.indicatorLayout.getChildAt(1);
        // The indicator's second dot now shows the lit pointer image.
        assertEquals(R.drawable.viewpager_pointer_on, shadowOf(dot.getDrawable()).getCreatedFromResId());
        // The top-item broadcast moves on from the last page and wraps to the first.
        activity.sendBroadcast(new Intent("com.rallalia.launcher.marshmallow.ACTION_UPDATE_PICKS_TOP_ITEM"));
        StoreServerRule.waitFor(() -> top.getCurrentItem() == 0);

        View weather = pager(top).getChildAt(1);
        weather.performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        // The bundled picks open an https details page rather than a market: URI.
        assertEquals("https://play.google.com/store/apps/details?id=com.example.weather", store.getDataString());
        controller.destroy();

        // The next opening starts at the next top pick.
        controller = startPicks();
        list = (ListView) controller.get().findViewById(R.id.picks_show_all_list_view);
        // The last shown page was 0, so this opening starts at page 1.
        assertEquals(1, ((PicksFirstView) list.getChildAt(0)).getCurrentItem());
        controller.destroy();
    }

    @Test
    public void thePagerMovesOnNoMoreOnceThePicksReadAgainHaveNoTopPick() {
        ActivityController<PicksShowAllActivity> controller = startPicks();
        PicksShowAllActivity activity = controller.get();
        // Both top picks are installed after the screen has opened, so only a fresh reading of the
        // picks can drop them.
        for (String name : new String[] {"com.example.notes", "com.example.weather"}) {
            PackageInfo app = new PackageInfo();
            app.packageName = name;
            store.packages().installPackage(app);
        }
        // The picks are read again first, so the top-item broadcast meets a list with no top pick
        // and must neither move the pager nor fail.
        activity.sendBroadcast(new Intent("com.rallalia.launcher.marshmallow.ACTION_UPDATE_APP_PICKS"));
        activity.sendBroadcast(new Intent("com.rallalia.launcher.marshmallow.ACTION_UPDATE_PICKS_TOP_ITEM"));
        // Runs the broadcasts' work on the main looper before the rows are counted.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, ((ListView) activity.findViewById(R.id.picks_show_all_list_view)).getAdapter().getCount());
        controller.destroy();
    }

    @Test
    public void aTopPickWhoseIconIsNotStoredShowsItsIconFromTheServer() throws Exception {
        // the stored config names a top pick whose icon was not stored (its download failed)
        java.io.File config = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "IMLauncher/.picks/app_picks_config");
        config.getParentFile().mkdirs();
        // Config version 4 with one top pick whose icon URL points at the rule's server; no icon
        // file is written beside it.
        java.nio.file.Files.write(config.toPath(), ("{\"config_version\":4,\"picks\":[{\"pkg_name\":\"com.example.notes\",\"title\":\"Notes\","
                + "\"icon\":\"http://" + store.server.getHost() + "/kkplay/picks/icon/notes.png\",\"top_tag\":1}]}").getBytes("UTF-8"));
        // AsyncTasks then run at once on the calling thread, so the icon fetched from the server
        // is set before setup returns.
        org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ActivityController<PicksShowAllActivity> controller = startPicks();
        ListView list = (ListView) controller.get().findViewById(R.id.picks_show_all_list_view);
        View notes = pager((PicksFirstView) list.getChildAt(0)).getChildAt(0);
        assertNotNull(((ImageView) notes.findViewById(R.id.iconImage)).getDrawable());
        controller.destroy();
    }

    private static ActivityController<PicksShowAllActivity> startPicks() {
        // setup() takes the activity through create, start and resume and makes it visible.
        return Robolectric.buildActivity(PicksShowAllActivity.class).setup();
    }
}
