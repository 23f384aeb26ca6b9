/*
 * Downloads one forecast feed and copies its tag attributes into the WeatherInfo it was given. run
 * opens the request on WeatherFetcher's static connection, replacing whatever was stored there. It
 * then hands a UTF-8 reader to parse, which walks the start tags once from top to bottom. Network
 * and XML errors are marked by conditionCode -1.
 */
package com.rallalia.launcher.marshmallow.lowidget.weather;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Fetches the forecast feed of a place on WeatherFetcher's shared connection and reads it into a
 * WeatherInfo: the current condition, the feed's city (else the place's name) and the first three
 * forecast days. Fields the feed lacks keep their sentinels; a number that is none throws
 * NumberFormatException.
 */
final class WeatherFeedParser {
    private final String query;
    private final WeatherInfo info;
    private final String placeName;

    WeatherFeedParser(String query, WeatherInfo info, String placeName) {
        this.query = query;
        this.info = info;
        this.placeName = placeName;
    }

    void run() {
        try {
            WeatherFetcher.connection = (HttpURLConnection) new URL(WeatherFetcher.buildWeatherQueryUrl(query)).openConnection();
            // Ten-second limits on connecting and on each read keep a silent server from blocking
            // the caller indefinitely.
            WeatherFetcher.connection.setConnectTimeout(10000);
            WeatherFetcher.connection.setReadTimeout(10000);
            XmlPullParser parser = WeatherFetcher.parserFactory.newPullParser();
            parser.setInput(new InputStreamReader(WeatherFetcher.connection.getInputStream(), "UTF-8"));
            parse(parser);
        } catch (IOException | XmlPullParserException e) {
            // A feed not read to its end makes the fetch fail, so the stored forecast stays.
            info.conditionCode = -1;
        }
    }

    void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
        int day = 0;
        // Only START_TAG events are handled, and nesting is ignored, so a tag counts wherever it
        // sits in the tree.
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if ("location".equals(name)) {
                // A later location tag overwrites an earlier one; a missing city attribute yields
                // null, which the fallback below replaces with placeName.
                info.location = parser.getAttributeValue(null, "city");
            } else if ("condition".equals(name)) {
                // parseInt on a missing attribute (null) or non-numeric text throws
                // NumberFormatException out of run, leaving the fields already written in place.
                info.temperature = Integer.parseInt(parser.getAttributeValue(null, "temp"));
                info.conditionCode = Integer.parseInt(parser.getAttributeValue(null, "code"));
                info.conditionText = parser.getAttributeValue(null, "text");
            } else if ("forecast".equals(name)) {
                // Every forecast is parsed before day is checked, so a bad number in a fourth or
                // later day still throws even though that day is dropped.
                int code = Integer.parseInt(parser.getAttributeValue(null, "code"));
                int low = Integer.parseInt(parser.getAttributeValue(null, "low"));
                int high = Integer.parseInt(parser.getAttributeValue(null, "high"));
                String text = parser.getAttributeValue(null, "text");
                String dayName = parser.getAttributeValue(null, "day");
                // day counts forecast tags in feed order: 0 fills today, 1 tomorrow and 2 the day
                // after; five forecasts fill three slots and leave day at 5.
                if (day == 0) {
                    info.todayConditionCode = code;
                    info.todayLow = low;
                    info.todayHigh = high;
                    info.todayForecastText = text;
                    info.todayDay = dayName;
                } else if (day == 1) {
                    info.tomorrowConditionCode = code;
                    info.tomorrowLow = low;
                    info.tomorrowHigh = high;
                    info.tomorrowForecastText = text;
                    info.tomorrowDay = dayName;
                } else if (day == 2) {
                    info.theDayAfterConditionCode = code;
                    info.theDayAfterLow = low;
                    info.theDayAfterHigh = high;
                    info.theDayAfterForecastText = text;
                    info.theDayAfterDay = dayName;
                }
                day++;
            }
        }
        // Reached only when parsing got to the end; a feed without a city then shows the searched
        // place's name.
        if (info.location == null) {
            info.location = placeName;
        }
    }
}
