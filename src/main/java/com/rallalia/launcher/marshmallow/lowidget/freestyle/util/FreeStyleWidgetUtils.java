package com.rallalia.launcher.marshmallow.lowidget.freestyle.util;

/**
 * The free-style widget's keys.
 */
public final class FreeStyleWidgetUtils {
    /**
     * Whether the widget was dropped from edit mode (the launcher then places it where it was let
     * go).
     */
    public static final String extraIsDropWidget = "extra_is_drop_widget";
}
