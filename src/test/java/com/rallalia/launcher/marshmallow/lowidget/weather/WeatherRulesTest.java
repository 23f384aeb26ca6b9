/*
 * Tests the weather widget's rules under Robolectric, with a home-screen fixture that starts the
 * launcher and a server rule that supplies the application and a polling helper. One test calls
 * WeatherFetcher's place lookup and the feed parser directly. It then makes fetches fail, once for
 * a place the server does not know and once against a local HTTP server that sends a feed cut
 * short. The other tests attach a WeatherWidget to a started launcher and wait until a temperature
 * lands in the weather_data.db database. The chosen unit lives in default shared preferences, so
 * it carries over to a widget made later.
 */
package com.rallalia.launcher.marshmallow.lowidget.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallalia.launcher.marshmallow.R;
import com.rallalia.launcher.marshmallow.launcher.HomeScreenFixture;
import com.rallalia.launcher.marshmallow.launcher.Launcher;
import com.rallalia.launcher.marshmallow.launcher.theme.store.StoreServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.Arrays;

/**
 * The weather's rules: the place search and the feed parser, the unit toggle, the error state.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherRulesTest {
    @Rule
    public final HomeScreenFixture phone = new HomeScreenFixture();
    @Rule
    public final StoreServerRule server = new StoreServerRule();

    /**
     * Only latitude and longitude are set; every other Location field keeps its default.
     */
    private static Location at(double lat, double lon) {
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        return location;
    }

    /**
     * Wraps the given channel children in a query/results/channel envelope that declares the
     * yweather prefix, so each snippet parses as a whole feed would. The parser comes from
     * WeatherFetcher's shared factory and fills a fresh WeatherInfo for a request made for "Oslo".
     * Any parse exception reaches the caller.
     */
    private static WeatherInfo parse(String items) throws Exception {
        XmlPullParser parser = WeatherFetcher.parserFactory.newPullParser();
        parser.setInput(new StringReader("<query xmlns:yweather=\"urn:w\"><results><channel>" + items + "</channel></results></query>"));
        WeatherInfo info = new WeatherInfo();
        new WeatherFeedParser("Oslo", info, "Oslo").parse(parser);
        return info;
    }

    /**
     * The text attribute is "t" plus the code, so a test can tell which day's text was kept; for
     * example, code 16 gives "t16".
     */
    private static String forecast(String day, int code, int low, int high) {
        return "<yweather:forecast code=\"" + code + "\" day=\"" + day + "\" low=\"" + low + "\" high=\"" + high + "\" text=\"t" + code + "\"/>";
    }

    @Test
    public void placeSearchAndFeed() throws Exception {
        // The place's own woeid first, then its areas from the smallest; the town's name is kept
        PlaceResult place = WeatherFetcher.lookupWoeid(at(-33.8, 151.0));
        assertEquals("Sydney", place.locationName);
        // 1024 appears twice, as the place's own woeid and as its smallest area, so the list keeps
        // duplicates.
        assertEquals(Arrays.asList("1024", "1024", "2024"), place.woeids);
        // The lookup also stores the town's name under key_weather_location_name.
        assertEquals("Sydney", PreferenceManager.getDefaultSharedPreferences(server.app).getString("key_weather_location_name", null));

        // The first three forecast days are today, tomorrow and the day after; the feed's city names the place
        WeatherInfo info = parse("<yweather:location city=\"Bergen\"/><item><yweather:condition code=\"26\" temp=\"-3\" text=\"Cloudy\"/>"
                + forecast("Mon", 26, -5, 1) + forecast("Tue", 16, -8, -2) + forecast("Wed", 32, -4, 3) + forecast("Thu", 11, 0, 5) + "</item>");
        assertEquals(-3, info.temperature);
        assertEquals("Bergen", info.location);
        assertEquals("Mon", info.todayDay);
        // Tomorrow is taken from the second forecast element (Tue: low -8, text t16) and the day
        // after from the third (Wed, high 3). The fourth element, Thu, is never asserted.
        assertEquals(-8, info.tomorrowLow);
        assertEquals("t16", info.tomorrowForecastText);
        assertEquals("Wed", info.theDayAfterDay);
        assertEquals(3, info.theDayAfterHigh);
        // Without a city the place asked names it; without a condition the sentinels stay
        info = parse("<item>" + forecast("Mon", 26, -5, 1) + "</item>");
        assertEquals("Oslo", info.location);
        // Integer.MIN_VALUE for the temperature and -1 for the condition code mean that no
        // condition element was seen.
        assertEquals(Integer.MIN_VALUE, info.temperature);
        assertEquals(-1, info.conditionCode);
        // With a single forecast element, tomorrow's fields stay null.
        assertNull(info.tomorrowDay);
        // A temperature that is not a number is not caught by the parser, so the
        // NumberFormatException reaches the caller.
        try {
            parse("<item><yweather:condition code=\"26\" temp=\"warm\" text=\"Cloudy\"/></item>");
            fail();
        } catch (NumberFormatException expected) {
        }

        // A place the server does not know has no weather
        PlaceResult nowhere = new PlaceResult();
        nowhere.locationName = "Atlantis";
        try {
            // Only the name is set on this PlaceResult; an unknown name must throw
            // WeatherException rather than return empty info.
            WeatherFetcher.fetchWeather(nowhere);
            fail();
        } catch (WeatherException expected) {
        }

        // A feed cut off inside its first forecast day fails too, so the stored one stays
        com.sun.net.httpserver.HttpServer cut = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        cut.createContext("/", exchange -> {
            byte[] half = "<query xmlns:yweather=\"urn:w\"><results><channel><item><yweather:condition code=\"26\" temp=\"-3\" text=\"Cloudy\"/><yweather:forecast code=\"2".getBytes();
            exchange.sendResponseHeaders(200, half.length);
            exchange.getResponseBody().write(half);
            exchange.close();
        });
        cut.start();
        // Points the app's server host at the local server, so the fetch for "Oslo" below reads
        // the cut feed.
        com.lib.ch.ChargingVersionService.setServerHost(server.app, "127.0.0.1:" + cut.getAddress().getPort());
        nowhere.locationName = "Oslo";
        try {
            WeatherFetcher.fetchWeather(nowhere);
            fail();
        } catch (WeatherException expected) {
        } finally {
            // Stopping in finally, with no delay, frees the port even when the assertion fails.
            cut.stop(0);
        }
    }

    private WeatherWidget placeWidget(Launcher launcher) {
        WeatherWidget widget = new WeatherWidget(launcher);
        ((ViewGroup) launcher.findViewById(android.R.id.content)).addView(widget);
        return widget;
    }

    private int storedTemperature(int other) throws Exception {
        // Waits until the widget's static weatherInfo is null and the stored value differs from
        // other. Passing Integer.MIN_VALUE waits for any stored row. Passing the Celsius value
        // waits for the refetch to replace it.
        StoreServerRule.waitFor(() -> WeatherWidget.weatherInfo == null && storedOrMin() != other);
        return storedOrMin();
    }

    private int storedOrMin() {
        SQLiteDatabase db = server.app.openOrCreateDatabase("weather_data.db", 0, null);
        try (Cursor c = db.rawQuery("SELECT temperature FROM weather_data", null)) {
            // When there is no row, or when the table is missing (the SQLiteException case), the
            // result is Integer.MIN_VALUE. The database is closed on every path.
            return c.moveToFirst() ? c.getInt(0) : Integer.MIN_VALUE;
        } catch (android.database.sqlite.SQLiteException e) {
            return Integer.MIN_VALUE;
        } finally {
            db.close();
        }
    }

    @Test
    public void theUnitButtonFetchesAgainInTheOtherUnit() throws Exception {
        // a phone whose only known location is the GPS's
        shadowOf((LocationManager) server.app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, at(59.9, 10.7));
        WeatherWidget widget = placeWidget(phone.startLauncher());
        TextView unit = (TextView) widget.findViewById(R.id.weather_unit);
        // Celsius is the unit shown before any choice is made.
        assertEquals("\u00b0C", unit.getText().toString());
        int celsius = storedTemperature(Integer.MIN_VALUE);

        unit.performClick();
        assertEquals("\u00b0F", unit.getText().toString());
        assertEquals("F", PreferenceManager.getDefaultSharedPreferences(server.app).getString("key_weather_sign", null));
        int fahrenheit = storedTemperature(celsius);
        // The one-degree tolerance allows for whole-degree rounding. For example, 5 °C is exactly
        // 41 °F, while 6 °C is 42.8 °F, which a feed may give as 43 or 42.
        assertTrue(celsius + "C " + fahrenheit + "F", Math.abs(fahrenheit - (celsius * 9 / 5.0 + 32)) <= 1);

        // A new widget starts in the unit chosen
        assertEquals("\u00b0F", ((TextView) new WeatherWidget(phone.startLauncher()).findViewById(R.id.weather_unit)).getText().toString());
    }

    @Test
    public void withoutNetworkTheWidgetShowsItsErrorPanel() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) server.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The real network info is kept so it can be restored later.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        WeatherWidget widget = placeWidget(phone.startLauncher());
        View error = widget.findViewById(R.id.weather_error_layout);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(View.GONE, widget.findViewById(R.id.weather_content).getVisibility());

        // Refresh and the unit button only say that there is no network
        widget.findViewById(R.id.weather_refresh).performClick();
        assertEquals(server.app.getString(R.string.weather_no_network), ShadowToast.getTextOfLatestToast());
        // Counted after the refresh toast, so the unit button's toast is among the two expected
        // later.
        int toasts = ShadowToast.shownToastCount();
        widget.findViewById(R.id.weather_unit).performClick();
        // Without a network the toggle leaves the unit as it was.
        assertEquals("\u00b0C", ((TextView) widget.findViewById(R.id.weather_unit)).getText().toString());

        // A tap on the panel shows the card loading and tries again: still no network, it says so
        error.performClick();
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(View.VISIBLE, widget.findViewById(R.id.weather_loading).getVisibility());
        // The two toasts come from the unit button and from the retry that the panel tap starts.
        assertEquals(toasts + 2, ShadowToast.shownToastCount());

        // back online, the card tries again within five minutes
        shadowOf((LocationManager) server.app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, at(59.9, 10.7));
        shadowOf(connectivity).setActiveNetworkInfo(online);
        // Advances the fixture's clock by five minutes so the scheduled retry runs.
        phone.idleFor(5 * 60 * 1000);
        // Returns only once a row is stored, which shows the retry fetched after the network came
        // back.
        storedTemperature(Integer.MIN_VALUE);
    }
}
