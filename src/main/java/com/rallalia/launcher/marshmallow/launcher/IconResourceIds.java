package com.rallalia.launcher.marshmallow.launcher;

/**
 * Plain holder of two resource ids; the fields are package-private and mutable.
 */
public final class IconResourceIds {
    int appIconResId = 2130838330;
    int defaultIconResId = 2130838329;
}
