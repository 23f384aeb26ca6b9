package com.rallalia.launcher.marshmallow.lowidget.weather;

import java.util.ArrayList;
import java.util.List;

/**
 * A place the place search found: its town name and its woeids, the place's own first.
 */
final class PlaceResult {
    String locationName;
    final List<String> woeids = new ArrayList<String>();
}
