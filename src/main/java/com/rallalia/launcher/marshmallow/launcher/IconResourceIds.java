/*
 * Holds two drawable resource ids for code in this package to read.
 */
package com.rallalia.launcher.marshmallow.launcher;

public final class IconResourceIds {
    int appIconResId = R.drawable.page_indicator_current;
    int defaultIconResId = R.drawable.page_indicator;
}
