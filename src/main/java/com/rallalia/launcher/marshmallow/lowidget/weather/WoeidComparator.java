package com.rallalia.launcher.marshmallow.lowidget.weather;

import android.util.Pair;

import java.util.Comparator;

/**
 * Orders the (element, woeid) pairs of the place search from the smallest area to the largest:
 * locality2, locality1, then admin3, admin2, admin1.
 */
final class WoeidComparator implements Comparator<Pair<String, String>> {

    @Override
    public int compare(Pair<String, String> a, Pair<String, String> b) {
        return rank(a.first) - rank(b.first);
    }

    private static int rank(String element) {
        int level = element.charAt(element.length() - 1) - '0';
        return (element.startsWith("locality") ? 0 : 10) - level;
    }
}
