// Stand-in for the weather services the app named, which are gone: the place search by
// coordinates and the forecast query, answered by the replacement server (ConfigServer) in the
// XML shapes the app's weather parsers read, computed for the place asked.
package com.lib.server;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Knows the towns of weather/places.txt. /v1/places.q('lat,lon') answers the nearest town;
 * /v1/public/yql?q=... answers the forecast of the town named in the query's text="..." in the
 * unit of its u='c' or u='f' (Fahrenheit unless 'c'): today's condition and five days, worked out
 * from the town's latitude, the day of the year and the town itself. An unknown town has no result.
 */
final class WeatherService {
    private static final Pattern PLACE = Pattern.compile("places\\.q\\('(-?[0-9.]+(?:E-?[0-9]+)?),(-?[0-9.]+(?:E-?[0-9]+)?)'\\)");
    private static final Pattern TEXT = Pattern.compile("text=\"([^\"]*)\"");
    private static final Pattern UNIT = Pattern.compile("u='([^']*)'");
    private static final int[] CODES = {32, 30, 26, 11, 4};
    private static final String[] TEXTS = {"Sunny", "Partly Cloudy", "Cloudy", "Showers", "Thunderstorms"};
    private final List<String[]> towns = new ArrayList<String[]>();

    WeatherService(File root) throws IOException {
        File places = new File(root, "weather/places.txt");
        if (places.isFile()) {
            for (String line : Files.readAllLines(places.toPath(), StandardCharsets.UTF_8)) {
                if (!line.startsWith("#") && !line.trim().isEmpty()) {
                    towns.add(line.split(";"));
                }
            }
        }
    }

    /** The answer to a /v1/ request, or null for a path that is none of the two. */
    String answer(URI uri) {
        String path = uri.getPath();
        Matcher place = PLACE.matcher(path);
        if (place.find()) {
            return place(Double.parseDouble(place.group(1)), Double.parseDouble(place.group(2)));
        }
        if (path.equals("/v1/public/yql") && uri.getRawQuery() != null) {
            String q = null;
            for (String param : uri.getRawQuery().split("&")) {
                if (param.startsWith("q=")) {
                    q = URLDecoder.decode(param.substring(2), StandardCharsets.UTF_8);
                }
            }
            Matcher text = TEXT.matcher(q == null ? "" : q);
            Matcher unit = UNIT.matcher(q == null ? "" : q);
            return forecast(text.find() ? text.group(1) : "", unit.find() && "c".equals(unit.group(1)));
        }
        return null;
    }

    private String place(double lat, double lon) {
        String[] best = null;
        double bestDistance = Double.MAX_VALUE;
        for (String[] town : towns) {
            double dLat = Double.parseDouble(town[5]) - lat;
            double dLon = (Double.parseDouble(town[6]) - lon) * Math.cos(Math.toRadians(lat));
            double distance = dLat * dLat + dLon * dLon;
            if (distance < bestDistance) {
                bestDistance = distance;
                best = town;
            }
        }
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<places xmlns=\"http://where.yahooapis.com/v1/schema.rng\" xmlns:yahoo=\"http://www.yahooapis.com/v1/base.rng\""
                + " yahoo:start=\"0\" yahoo:count=\"" + (best == null ? 0 : 1) + "\">\n");
        if (best != null) {
            xml.append("<place xml:lang=\"en-US\">\n<woeid>").append(best[0]).append("</woeid>\n")
                    .append("<placeTypeName code=\"7\">Town</placeTypeName>\n<name>").append(best[1]).append("</name>\n")
                    .append("<country type=\"Country\">").append(best[4]).append("</country>\n")
                    .append("<admin1 type=\"State\" woeid=\"").append(best[3]).append("\">").append(best[2]).append("</admin1>\n")
                    .append("<locality1 type=\"Town\" woeid=\"").append(best[0]).append("\">").append(best[1]).append("</locality1>\n")
                    .append("<centroid><latitude>").append(best[5]).append("</latitude><longitude>").append(best[6])
                    .append("</longitude></centroid>\n</place>\n");
        }
        return xml.append("</places>\n").toString();
    }

    private String forecast(String name, boolean celsius) {
        String[] town = null;
        for (String[] t : towns) {
            if (t[1].equalsIgnoreCase(name.trim())) {
                town = t;
            }
        }
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<query xmlns:yahoo=\"http://www.yahooapis.com/v1/base.rng\" yahoo:count=\"" + (town == null ? 0 : 1) + "\">\n<results>\n");
        if (town != null) {
            String ns = " xmlns:yweather=\"http://xml.weather.yahoo.com/ns/rss/1.0\"";
            LocalDate today = LocalDate.now();
            double lat = Double.parseDouble(town[5]);
            xml.append("<channel>\n<yweather:units").append(ns).append(" temperature=\"").append(celsius ? "C" : "F").append("\"/>\n")
                    .append("<yweather:location").append(ns).append(" city=\"").append(town[1]).append("\" region=\"").append(town[2])
                    .append("\" country=\"").append(town[4]).append("\"/>\n<item>\n");
            int kind = kind(town[1], today);
            xml.append("<yweather:condition").append(ns).append(" code=\"").append(code(kind, mean(lat, town[1], today)))
                    .append("\" temp=\"").append(unit(mean(lat, town[1], today), celsius)).append("\" text=\"")
                    .append(text(kind, mean(lat, town[1], today))).append("\"/>\n");
            for (int i = 0; i < 5; i++) {
                LocalDate day = today.plusDays(i);
                double mean = mean(lat, town[1], day);
                int k = kind(town[1], day);
                xml.append("<yweather:forecast").append(ns).append(" code=\"").append(code(k, mean + 4)).append("\" date=\"").append(day)
                        .append("\" day=\"").append(day.getDayOfWeek().getDisplayName(java.time.format.TextStyle.SHORT, Locale.US))
                        .append("\" high=\"").append(unit(mean + 4, celsius)).append("\" low=\"").append(unit(mean - 4, celsius))
                        .append("\" text=\"").append(text(k, mean + 4)).append("\"/>\n");
            }
            xml.append("</item>\n</channel>\n");
        }
        return xml.append("</results>\n</query>\n").toString();
    }

    /** Degrees Celsius of a day: colder away from the equator, with the season of the hemisphere. */
    private static double mean(double lat, String name, LocalDate day) {
        // Unlike the real forecast service, which reported observed weather, the temperature here
        // is computed: 30 °C at the equator, 0.4 °C lower per degree of latitude, swinging 0.2 °C
        // per degree with the season (peak near day 200 of the year in the north, reversed in the
        // south), plus a −2..+2 offset from a hash of name and date. At latitude 50 on day 200
        // that is 30 − 20 + 10 = 20 °C before the offset.
        double season = Math.cos(2 * Math.PI * (day.getDayOfYear() - 200) / 365.0) * Math.signum(lat);
        return 30 - 0.4 * Math.abs(lat) + 0.2 * Math.abs(lat) * season + Math.floorMod((name + day).hashCode(), 5) - 2;
    }

    private static int kind(String name, LocalDate day) {
        // The condition is also computed, not observed: a hash of the date and town name picks it,
        // so the same town and day give the same condition on every request.
        return Math.floorMod((day + name).hashCode(), CODES.length);
    }

    /** Showers or storms below freezing are snow (16). */
    private static int code(int kind, double celsius) {
        return (CODES[kind] == 11 || CODES[kind] == 4) && celsius <= 0 ? 16 : CODES[kind];
    }

    private static String text(int kind, double celsius) {
        return (CODES[kind] == 11 || CODES[kind] == 4) && celsius <= 0 ? "Snow" : TEXTS[kind];
    }

    private static long unit(double celsius, boolean inCelsius) {
        return Math.round(inCelsius ? celsius : celsius * 9 / 5 + 32);
    }
}
