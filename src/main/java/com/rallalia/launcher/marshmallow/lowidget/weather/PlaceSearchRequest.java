package com.rallalia.launcher.marshmallow.lowidget.weather;

import android.location.Location;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Opens WeatherFetcher's shared connection to the place search for a location.
 */
final class PlaceSearchRequest {
    private final Location location;

    PlaceSearchRequest(Location location) {
        this.location = location;
    }

    void run() throws IOException {
        WeatherFetcher.connection = (HttpURLConnection) new URL(WeatherFetcher.buildPlaceSearchUrl(location)).openConnection();
        // a server that never answers would hold the app's serial task queue (the widget's fetch)
        WeatherFetcher.connection.setConnectTimeout(10000);
        WeatherFetcher.connection.setReadTimeout(10000);
    }
}
