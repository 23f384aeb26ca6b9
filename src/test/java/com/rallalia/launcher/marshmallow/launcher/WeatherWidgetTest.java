/*
 * Each test here drives the built-in weather widget through a real launcher start and checks its
 * output. The phone's last known location is set before the launcher starts, and the widget's
 * fetch goes to the rule's local server. A fetch counts as done once an ACTION_WEATHER_AUTO_UPDATE
 * broadcast appears among the app's sent intents. After that, `phone.idle()` lets the launcher's
 * receiver push the stored weather_data.db row into the widget's views. Other helpers cover three
 * setups: changing a stored column, stopping the server after the first forecast is stored, and
 * waiting behind the serial AsyncTask queue.
 */
package com.rallalia.launcher.marshmallow.launcher;

import static com.rallalia.launcher.marshmallow.launcher.HomeScreenFixture.desktopView;
import static com.rallalia.launcher.marshmallow.launcher.theme.store.StoreServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallalia.launcher.marshmallow.R;
import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;
import com.rallalia.launcher.marshmallow.launcher.theme.store.StoreServerRule;
import com.rallalia.launcher.marshmallow.launcher.theme.store.ThemeTabActivity;
import com.rallalia.launcher.marshmallow.launcher.theme.store.config.ThemeConfigService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The weather widget (8083) as the launcher places it: from the phone's location the place is
 * looked up, its forecast fetched from the replacement server, stored and shown.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherWidgetTest {
    /**
     * Places widgets and starts the launcher; its `app`, `controller` and idle helpers are shared
     * by every test and helper below.
     */
    @Rule
    public final HomeScreenFixture phone = new HomeScreenFixture();
    /**
     * Serves the weather answers; tests that need a failing fetch call `server.server.stop()`, and
     * `waitFor` from the same rule polls a condition until it holds.
     */
    @Rule
    public final StoreServerRule server = new StoreServerRule();

    /** The phone's last known location. */
    private void phoneIsAt(double latitude, double longitude) {
        // The same provider names both the Location and its registration, so the network provider
        // is the only one given a last known location.
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        shadowOf((LocationManager) phone.app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
    }

    /**
     * Fails with a ClassCastException if the id is not a TextView, and with a NullPointerException
     * if the widget has no view of that id.
     */
    private static String text(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    /** The weather widget placed on the desktop and the launcher started: the widget. */
    private View startWithWidget() {
        // Arguments are the built-in id, then cell x and y, then span x and y: a four-by-one card
        // at the page's top-left cell, which desktopView then looks up.
        phone.placeBuiltInWidget(8083, 0, 0, 4, 1);
        return desktopView(phone.startLauncher(), 0, 0);
    }

    @Test
    public void theWidgetShowsTheForecastOfThePlaceThePhoneIsIn() throws Exception {
        phoneIsAt(48.2, 11.5);
        phone.placeBuiltInWidget(8083, 0, 0, 4, 1);
        Launcher launcher = phone.startLauncher();
        View widget = desktopView(launcher, 0, 0);

        // The first update broadcast marks the fetch as stored; the widget's views are checked
        // only after it.
        waitFor(this::hasUpdateBroadcast);
        // The stored row is of the town nearest to the phone, in Celsius
        SQLiteDatabase db = phone.app.openOrCreateDatabase("weather_data.db", 0, null);
        // Only the first row is read, so the assertions assume the fetch left a single town's row.
        Cursor row = db.rawQuery("SELECT location, temperature, conditionText, tomorrowDay FROM weather_data", null);
        assertTrue(row.moveToFirst());
        assertEquals("Munich", row.getString(0));
        int temperature = row.getInt(1);
        String condition = row.getString(2);
        String tomorrow = row.getString(3);
        row.close();
        db.close();
        // The stored next day is the short US-English weekday name, for example "Tue" when today
        // is Monday.
        assertEquals(LocalDate.now().plusDays(1).getDayOfWeek().getDisplayName(TextStyle.SHORT, Locale.US), tomorrow);
        assertEquals(condition, text(widget, R.id.weather_condition));
        // These two fields are already filled before the receiver runs, straight from the fetch's
        // own result.
        assertTrue(text(widget, R.id.weather_last_update).startsWith("Updated "));

        // The launcher's receiver reads the stored weather again on the update broadcast and hands
        // it to its weather widgets
        phone.idle();
        // Title, temperature and forecast texts are only right after the idle above has run the
        // update receiver on the main looper.
        assertEquals("Munich", text(widget, R.id.weather_title));
        // The stored temperature is a whole number; with 12 stored the card must read "12°C".
        assertEquals(temperature + "\u00b0C", text(widget, R.id.weather_temperature));
        assertEquals(tomorrow, text(widget, R.id.weather_tomorrow_title));
        // The forecast form is an optional minus, digits, a degree sign, " / ", then the same
        // again, such as "14° / -2°".
        assertTrue(text(widget, R.id.weather_tomorrow_temp).matches("-?\\d+\u00b0 / -?\\d+\u00b0"));
        assertTrue(text(widget, R.id.weather_day_after_temp).matches("-?\\d+\u00b0 / -?\\d+\u00b0"));
        assertEquals(View.GONE, widget.findViewById(R.id.weather_loading).getVisibility());
    }

    @Test
    public void twoCardsShowTheSameFetchAndAUnitTapOnOneShowsFahrenheitAndTheUnitOnBoth() throws Exception {
        phoneIsAt(48.2, 11.5);
        AppWidgetItem one = phone.placeBuiltInWidget(8083, 0, 0, 4, 1);
        // The second card gets the same built-in id and is written straight to the database, on
        // the first card's screen at (0, 2), so the two four-by-one cards do not overlap.
        AppWidgetItem two = new AppWidgetItem(8083, 5);
        two.spanX = 4;
        two.spanY = 1;
        LauncherModel.addItemToDatabase(phone.app, two, ItemInfo.CONTAINER_DESKTOP, one.screenId, 0, 2);
        Launcher launcher = phone.startLauncher();
        View first = desktopView(launcher, 0, 0);
        View second = desktopView(launcher, 0, 2);
        // each card fetches, one after the other
        fetchesDone();
        // both show when the weather was fetched
        assertTrue(text(first, R.id.weather_last_update).startsWith("Updated "));
        assertEquals(text(first, R.id.weather_last_update), text(second, R.id.weather_last_update));

        // The count is taken before the tap so that the wait needs a new broadcast, not the first
        // fetch's.
        int before = updateBroadcasts();
        // The tap goes to the first card but the check reads the second, which only changes if the
        // unit reaches every weather card.
        first.findViewById(R.id.weather_unit).performClick();
        waitFor(() -> updateBroadcasts() > before);
        phone.idle();
        assertTrue(text(second, R.id.weather_temperature).endsWith("\u00b0F"));
        assertEquals("\u00b0F", text(second, R.id.weather_unit));
    }

    /**
     * Munich's location, one card at (0, 0), and its first fetch shown: the common start for tests
     * that act after a successful forecast.
     */
    private View cardWithItsFirstWeather() throws Exception {
        phoneIsAt(48.2, 11.5);
        View widget = startWithWidget();
        waitFor(this::hasUpdateBroadcast);
        phone.idle();
        return widget;
    }

    @Test
    public void theRefreshButtonFetchesTheWeatherAgain() throws Exception {
        View widget = cardWithItsFirstWeather();

        int before = updateBroadcasts();
        widget.findViewById(R.id.weather_refresh).performClick();
        waitFor(() -> updateBroadcasts() > before);
    }

    @Test
    public void afterANightWithTheScreenOffTheCardFetchesWhenHomeShowsAgain() throws Exception {
        // A later wait compares against this count, so only a fetch made after the night can pass.
        View widget = cardWithItsFirstWeather();
        int before = updateBroadcasts();

        // screen off: the home screen stops and the phone sleeps eight hours, awake ten minutes of them
        phone.controller.pause().stop();
        widget.getRootView().dispatchWindowVisibilityChanged(View.GONE);
        // Eight hours pass as deep sleep; the following `idleFor` then runs ten minutes of looper
        // time in which due callbacks fire.
        ShadowSystemClock.simulateDeepSleep(Duration.ofHours(8));
        phone.idleFor(10 * 60 * 1000);
        // screen on: home shows with last night's weather, which is fetched again
        phone.controller.restart().resume();
        // VISIBLE is dispatched to match the GONE above, so the widget sees the screen come back.
        widget.getRootView().dispatchWindowVisibilityChanged(View.VISIBLE);
        waitFor(() -> updateBroadcasts() > before);
    }

    @Test
    public void anHourlyFetchBehindTheStoreKeepsTheThemeVersionTheStoresProcessWrote() throws Exception {
        cardWithItsFirstWeather();
        int before = updateBroadcasts();
        // the store opens over the home screen, and its process writes the preferences file under
        // the launcher's copy of it
        phone.controller.pause().stop();
        // This is the default shared preferences file, named after the package and kept under
        // shared_prefs in the data directory.
        File file = new File(phone.app.getDataDir(), "shared_prefs/" + phone.app.getPackageName() + "_preferences.xml");
        String xml = new String(Files.readAllBytes(file.toPath()), "UTF-8");
        // The entry is inserted just before the closing map tag, so the file stays valid XML with
        // the extra int 3.
        Files.write(file.toPath(), xml.replace("</map>", "<int name=\"extra_theme_version\" value=\"3\" /></map>").getBytes("UTF-8"));
        // The modification time is moved five seconds on, so a reader checking the file's time
        // sees a change.
        file.setLastModified(file.lastModified() + 5000);

        // an hour on, the phone is in Hamburg and the card fetches again behind the store
        phoneIsAt(53.55, 9.99);
        // One hour of looper time lets the card's hourly fetch fire while the activity stays
        // stopped.
        phone.idleFor(3600000L);
        waitFor(() -> updateBroadcasts() > before);
        phone.idle();
        // the theme store opened next asks for themes newer than the version it got
        shadowOf(phone.app).clearStartedServices();
        org.robolectric.Robolectric.buildActivity(ThemeTabActivity.class).setup();
        Intent fetch = shadowOf(phone.app).getNextStartedService();
        assertEquals(ThemeConfigService.class.getName(), fetch.getComponent().getClassName());
        // Getting 3 back shows the hourly fetch's own preference writes did not replace the value
        // the other process wrote.
        assertEquals(3, fetch.getIntExtra("extra_theme_version", 0));
    }

    @Test
    public void aFetchTheServerDoesNotAnswerShowsTheErrorPanelWhenNoWeatherIsStored() throws Exception {
        phoneIsAt(59.9, 10.7);
        // The server is stopped before the launcher starts, so the first fetch fails with nothing
        // stored.
        server.server.stop();
        View widget = startWithWidget();
        waitFor(() -> widget.findViewById(R.id.weather_error_layout).getVisibility() == View.VISIBLE);
    }

    @Test
    public void withoutAKnownLocationTheWidgetShowsItsErrorPanel() throws Exception {
        // No `phoneIsAt` call here, so the location manager has no last known location.
        View widget = startWithWidget();
        waitFor(() -> widget.findViewById(R.id.weather_error_layout).getVisibility() == View.VISIBLE);
    }

    @Test
    public void withTheServerGoneTheStoredForecastKeepsItsIconsThroughAMoveAndItsUnitThroughAUnitTap() throws Exception {
        Launcher launcher = startWithAStoredForecastAndTheServerGone();
        View widget = desktopView(launcher, 0, 0);

        // Moving the card to (0, 2) and then asserting it is the same view shows the move kept the
        // view instead of building a new one.
        CellLayout page = (CellLayout) launcher.workspace.getPageAt(0);
        phone.drag(launcher, widget, HomeScreenFixture.cellCenter(launcher, page, 0, 2));
        assertSame(widget, page.getChildAt(0, 2));
        assertNotNull(((ImageView) widget.findViewById(R.id.weather_condition_icon)).getDrawable());

        // the tap's fetch in Fahrenheit fails: the stored temperatures are still Celsius
        widget.findViewById(R.id.weather_unit).performClick();
        // Starting the launcher again builds the card from what is stored, which must still be in
        // Celsius.
        View again = desktopView(phone.startLauncher(), 0, 2);
        assertTrue(text(again, R.id.weather_temperature).endsWith("\u00b0C"));
    }

    @Test
    public void theStoredForecastKeepsItsIconsWhenItsPageIsMovedInTheOverview() throws Exception {
        Launcher launcher = startWithAStoredForecastAndTheServerGone();
        View widget = desktopView(launcher, 0, 0);

        // in the overview a new page is added and the weather's page dragged past it
        Workspace workspace = launcher.workspace;
        com.rallalia.launcher.marshmallow.launcher.util.LauncherActions.runGesture(5, launcher);
        // The idle lets the gesture's posted work run before the add button is looked up on the
        // first page.
        phone.idleFor(600);
        workspace.getPageAt(0).findViewById(R.id.screen_add).performClick();
        // The weather's page is made current again, because the drag helper moves that page.
        workspace.setCurrentPage(0);
        phone.idleFor(500);
        CellLayout first = ScreensTest.dragFirstPageToTheRightEdge(phone, launcher);

        // The former first page now sits at index 1, past the added one.
        assertSame(first, workspace.getPageAt(1));
        assertNotNull(((ImageView) widget.findViewById(R.id.weather_condition_icon)).getDrawable());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aLongPlaceNameLeavesTheUnitRefreshAndForecastOnTheCard() throws Exception {
        // the server's place is long
        View widget = cardAfterTheStoredWeatherChanges("location", "Saint-R\u00e9my-de-Provence, Bouches-du-Rh\u00f4ne");
        // The card is measured and laid out again at its own size, so native text measuring places
        // the long title against the other views.
        widget.measure(View.MeasureSpec.makeMeasureSpec(widget.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(widget.getHeight(), View.MeasureSpec.EXACTLY));
        widget.layout(widget.getLeft(), widget.getTop(), widget.getRight(), widget.getBottom());

        assertEquals("Saint-R\u00e9my-de-Provence, Bouches-du-Rh\u00f4ne", text(widget, R.id.weather_title));
        View refresh = widget.findViewById(R.id.weather_refresh);
        View dayAfter = widget.findViewById(R.id.weather_day_after_temp);
        int[] card = new int[2], at = new int[2];
        widget.getLocationInWindow(card);
        refresh.getLocationInWindow(at);
        // The refresh button's right edge must not pass the card's right edge.
        assertTrue(at[0] + refresh.getWidth() <= card[0] + widget.getWidth());
        dayAfter.getLocationInWindow(at);
        assertTrue(dayAfter.getWidth() > 0 && at[0] + dayAfter.getWidth() <= card[0] + widget.getWidth());
        // A single line means the temperature was not wrapped by the long title beside it.
        assertEquals(1, ((TextView) widget.findViewById(R.id.weather_temperature)).getLineCount());
    }

    @Test
    public void mixedRainAndHailIsDrawnWithTheOtherHailAndSleetNotAsClouds() throws Exception {
        // The stored condition code becomes 35; the icon must then be built from the weather_snow
        // drawable resource.
        View widget = cardAfterTheStoredWeatherChanges("conditionCode", 35);
        ImageView icon = (ImageView) widget.findViewById(R.id.weather_condition_icon);
        assertEquals(R.drawable.weather_snow, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    /** A weather card at (0, 0) after a fetch; the stored weather then changes and the launcher shows it on the next update broadcast. */
    private View cardAfterTheStoredWeatherChanges(String column, Object value) throws Exception {
        phoneIsAt(48.2, 11.5);
        View widget = startWithWidget();
        fetchesDone();
        SQLiteDatabase db = phone.app.openOrCreateDatabase("weather_data.db", 0, null);
        // The column name is joined into the SQL and the value bound as a parameter; with no WHERE
        // clause every stored row changes.
        db.execSQL("UPDATE weather_data SET " + column + " = ?", new Object[] {value});
        db.close();
        // Sending the action by hand makes the launcher read the changed row without a new fetch.
        phone.send(new Intent("com.rallalia.launcher.marshmallow.ACTION_WEATHER_AUTO_UPDATE"));
        return widget;
    }

    /** A weather card at (0, 0) shows a fetched forecast; then its server stops answering. */
    private Launcher startWithAStoredForecastAndTheServerGone() throws Exception {
        // Unlike `cardWithItsFirstWeather`, this places the card directly so the terms screen can
        // be turned off first.
        phoneIsAt(48.2, 11.5);
        phone.placeBuiltInWidget(8083, 0, 0, 4, 1);
        // The terms screen is turned off, so nothing covers the launcher.
        SettingsPrefs.setShowTerms(phone.app, false);
        Launcher launcher = phone.startLauncher();
        // The window is given focus, as on a phone once the home screen shows.
        phone.controller.windowFocusChanged(true);
        waitFor(this::hasUpdateBroadcast);
        phone.idle();
        // Stopping here leaves one stored forecast, while every later fetch fails.
        server.server.stop();
        return launcher;
    }

    /** Waits until every fetch queued so far has run and its result reached the cards. */
    private void fetchesDone() throws Exception {
        // A marker task goes onto AsyncTask's serial executor. That executor runs tasks one at a
        // time in the order they were queued, so the marker only runs after every fetch queued
        // before it.
        AtomicBoolean fetched = new AtomicBoolean();
        AsyncTask.SERIAL_EXECUTOR.execute(() -> fetched.set(true));
        waitFor(fetched::get);
        // The idle then delivers the fetches' results, posted to the main looper, to the cards.
        phone.idle();
    }

    private boolean hasUpdateBroadcast() {
        return updateBroadcasts() > 0;
    }

    private int updateBroadcasts() {
        int count = 0;
        // The shadow keeps every broadcast sent since the test began, so this count only grows
        // during a test.
        for (Intent intent : shadowOf(phone.app).getBroadcastIntents()) {
            if ("com.rallalia.launcher.marshmallow.ACTION_WEATHER_AUTO_UPDATE".equals(intent.getAction())) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void aWeatherServerThatNeverAnswersHoldsUpNoOtherScreen() throws Exception {
        // A copy-on-write list is used because the acceptor thread adds sockets while the test
        // thread reads the list.
        java.util.List<java.net.Socket> held = new java.util.concurrent.CopyOnWriteArrayList<java.net.Socket>();
        // Port 0 picks any free port on the loopback address, with a backlog of 50;
        // try-with-resources closes it when the test ends.
        try (java.net.ServerSocket silent = new java.net.ServerSocket(0, 50, java.net.InetAddress.getLoopbackAddress())) {
            Thread acceptor = new Thread(() -> {
                try {
                    while (true) {
                        // Each accepted connection is kept open and never answered, so the
                        // widget's request waits on it.
                        held.add(silent.accept());
                    }
                } catch (java.io.IOException closed) {
                }
            });
            // As a daemon, the thread cannot keep the JVM running.
            acceptor.setDaemon(true);
            acceptor.start();
            // Points the fetch at the silent server instead of the rule's server.
            com.lib.ch.ChargingVersionService.setServerHost(phone.app, "127.0.0.1:" + silent.getLocalPort());
            phoneIsAt(48.2, 11.5);
            // An installed app gives the group picker something to list.
            phone.installMail();
            phone.placeBuiltInWidget(8083, 0, 0, 4, 1);
            phone.startLauncher();
            // the widget's fetch is connected and waits for an answer that never comes
            waitFor(() -> !held.isEmpty());

            // the drawer group picker (a task of the same queue) lists the apps all the same
            AppsDrawerGroupSelectAppsActivity select = org.robolectric.Robolectric.buildActivity(AppsDrawerGroupSelectAppsActivity.class,
                    new Intent(phone.app, AppsDrawerGroupSelectAppsActivity.class).putExtra("extra_group_id", "1")
                            .putExtra("extra_group_name", "Group 1")).setup().get();
            // The picker fills its list away from the main thread, so the test polls for up to 40
            // seconds, idling the looper and sleeping 20 ms between checks.
            long end = System.currentTimeMillis() + 40000;
            while (select.appsAdapter.getCount() == 0 && System.currentTimeMillis() < end) {
                phone.idle();
                Thread.sleep(20);
            }
            assertTrue(select.appsAdapter.getCount() > 0);
        } finally {
            // The held sockets are closed even when an assertion fails, which releases the waiting
            // fetch.
            for (java.net.Socket socket : held) {
                socket.close();
            }
        }
    }
}
