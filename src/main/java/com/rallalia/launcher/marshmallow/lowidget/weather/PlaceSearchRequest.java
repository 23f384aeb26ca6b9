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
    }
}
