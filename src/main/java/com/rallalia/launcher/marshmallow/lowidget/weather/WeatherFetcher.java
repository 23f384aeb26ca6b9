/*
 * Turns a device location into a place, then that place into current weather. lookupWoeid runs a
 * place search for the coordinates and reads the XML reply for a town name and place ids.
 * fetchWeather then queries the weather feed by that town name and rejects replies that leave the
 * result empty. Both steps read from one static connection and disconnect it in a finally block.
 * The static temperature unit shapes the weather query.
 */
package com.rallalia.launcher.marshmallow.lowidget.weather;

import android.location.Location;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import com.lib.ch.ChargingVersionService;
import com.rallalia.launcher.marshmallow.launcher.LauncherApplication;
import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

final class WeatherFetcher
{
  /**
   * Lower-case unit as the callers set it, "c" or "f". It is added to each weather query as u='…',
   * and WeatherUpdateTask stores it in upper case.
   */
  static String temperatureUnit;
  static XmlPullParserFactory parserFactory;
  /**
   * One connection slot shared by both steps: lookupWoeid reads its reply from here after the
   * request runs.
   */
  static HttpURLConnection connection = null;
  static {
    // The factory is namespace-aware. If it cannot be created, the error is swallowed and
    // parserFactory stays null.
    try {
      XmlPullParserFactory localXmlPullParserFactory = XmlPullParserFactory.newInstance();
      localXmlPullParserFactory.setNamespaceAware(true);
      parserFactory = localXmlPullParserFactory;
    } catch (XmlPullParserException localXmlPullParserException) {
    }
  }

  public static void setTemperatureUnit(String unit) {
    temperatureUnit = unit;
  }

  /**
   * A null place gives null rather than an exception. A place without a name throws
   * WeatherException, and so does a reply whose temperature or condition code still holds its
   * default.
   */
  public static WeatherInfo fetchWeather(PlaceResult placeResult) throws WeatherException {
    if (placeResult == null)
    {
      return null;
    }

    if (placeResult.locationName != null)
    {
      WeatherInfo weatherInfo = parseWeatherFeed(placeResult.locationName, placeResult.locationName);
      if ((weatherInfo != null) && (weatherInfo.conditionCode != -1) && (weatherInfo.temperature != -2147483648))
      {
        return weatherInfo;
      }
    }

    throw new WeatherException();
  }

  /**
   * The parser is handed the fresh WeatherInfo that this method returns. A NumberFormatException
   * from it becomes a WeatherException that keeps the cause.
   */
  private static WeatherInfo parseWeatherFeed(String woeid, String str) throws WeatherException {
    WeatherInfo weatherInfo = new WeatherInfo();
    try {
      new WeatherFeedParser(woeid, weatherInfo, str).run();
    } catch (NumberFormatException e) {
      throw new WeatherException("Error parsing weather feed XML.", e);
    } finally {
      if (connection != null)
      {
        connection.disconnect();
      }
    }
    return weatherInfo;
  }

  /**
   * Returns null when the request leaves no connection. Otherwise the result holds at least one
   * id, or a WeatherException is thrown, which also wraps I/O and XML errors.
   */
  public static PlaceResult lookupWoeid(Location location) throws WeatherException {
    PlaceResult placeResult = new PlaceResult();
    List ids = new ArrayList();

    try {
      new PlaceSearchRequest(location).run();
      if (connection == null) {
        return null;
      }
      XmlPullParser parser = parserFactory.newPullParser();
      parser.setInput(new InputStreamReader(connection.getInputStream()));
      int woeidFound = 0;
      int townFound = 0;

      int eventType = parser.getEventType();
      String woeid = null;

      // 1 = END_DOCUMENT, 2 = START_TAG, 3 = END_TAG, 4 = TEXT
      while (eventType != 1) {
        String name = parser.getName();

        // A woeid element arms woeidFound, so the next text event is taken as its value; a later
        // woeid element overwrites an earlier one.
        if ((eventType == 2) && ("woeid".equals(name)))
        {
          woeidFound = 1;
        }
        else if ((eventType == 4) && (woeidFound != 0))
        {
          woeid = parser.getText();
        }

        // Take <locality1 type="Town" woeid="42">Springfield</locality1>: the Town type arms
        // townFound, so the following text becomes locationName, and the non-empty woeid is kept
        // with its element name for sorting. The START_TAG test must come first, because getName()
        // is null for text events.
        if ((eventType == 2) && (name.startsWith("locality") || name.startsWith("admin"))) {
          for (int i = parser.getAttributeCount() - 1; i >= 0; i--) {
            String attrName = parser.getAttributeName(i);
            if (("type".equals(attrName)) && ("Town".equals(parser.getAttributeValue(i))))
            {
              townFound = 1;
            }
            else if ("woeid".equals(attrName)) {
              String attrValue = parser.getAttributeValue(i);
              if (!TextUtils.isEmpty(attrValue))
                ids.add(new Pair(name, attrValue));
            }
          }
        }
        else if ((eventType == 4) && (townFound != 0)) {
          placeResult.locationName = parser.getText();
        }

        // Any end tag disarms both flags, so text after the marked element closes is not taken.
        if (eventType == 3) {
          townFound = 0;
          woeidFound = 0;
        }

        eventType = parser.next();
      }

      // The plain woeid element, if any, goes first; the attribute ids follow in the order
      // WoeidComparator gives them.
      if (!TextUtils.isEmpty(woeid))
        placeResult.woeids.add(woeid);
      Collections.sort(ids, new WoeidComparator());
      Iterator iterator = ids.iterator();
      while (iterator.hasNext())
        placeResult.woeids.add((String)((Pair)iterator.next()).second);
      // The town name is saved before the empty check, so it is stored even when the method then
      // throws.
      SettingsPrefs.putString(LauncherApplication.getAppContext(), "key_weather_location_name", placeResult.locationName);

      if (placeResult.woeids.size() <= 0) {
        throw new WeatherException("No WOEIDs found nearby.");
      }
    } catch (IOException e) {
      throw new WeatherException("Error parsing place search XML", e);
    } catch (XmlPullParserException e) {
      throw new WeatherException("Error parsing place search XML", e);
    } finally {
      if (connection != null) {
        connection.disconnect();
      }
    }
    return placeResult;
  }

  /**
   * Builds a YQL query from the place name in double quotes plus the unit, and passes it
   * URI-encoded as q, to the weather server (the server_host setting). Unit "c" gives u='c'.
   */
  static String buildWeatherQueryUrl(String locationName) {
    // temperatureUnit is read at the moment the URL is built, so setTemperatureUnit must have run
    // before this.
    return String.format("http://" + ChargingVersionService.getServerHost(LauncherApplication.getAppContext()) + "/v1/public/yql?q=%s&format=xml",
        Uri.encode(String.format("select * from weather.forecast where woeid in (select woeid from geo.places(1) where text=\"%s\") and u='"
        + temperatureUnit + "'", locationName)));
  }

  /**
   * Coordinates use Java's default double formatting, so latitude 51.5 and longitude -0.12 give
   * places.q('51.5,-0.12').
   */
  static String buildPlaceSearchUrl(Location location) {
    return "http://" + ChargingVersionService.getServerHost(LauncherApplication.getAppContext()) + "/v1/places.q('" + location.getLatitude() + "," + location.getLongitude()
        + "')?appid=YOUR_YAHOO_APP_ID";
  }
}
