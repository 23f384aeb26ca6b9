package com.rallalia.launcher.marshmallow.launcher.util;

import android.content.Context;
import android.text.TextUtils;

import com.rallalia.launcher.marshmallow.R;

public final class ViewModeLabels {

    /**
     * Last mode passed to getModeLabel; starts as "Vertical".
     */
    public static String currentMode = "Vertical";

    public static String getModeLabel(Context context, String mode) {
        // Recorded on every label lookup, even for unknown modes.
        currentMode = mode;
        // Any unrecognised mode, including null, gets the grid label.
        return TextUtils.equals(mode,
                "Vertical")
                ? context.getString(R.string.view_mode_vertical)
                : TextUtils.equals(mode,
                "Vertical with category")
                ? context.getString(R.string.view_mode_vertical_category )
                : TextUtils.equals(mode,
                "List")
                ? context.getString(R.string.view_mode_list)
                : context.getString(R.string.view_mode_grid);
    }

    /**
     * "Zoom" and "Circle" have their own labels; any other value, including null, gets the spin
     * label.
     */
    public static String getTransitionLabel(Context context, String transition) {
        return TextUtils.equals(transition, "Zoom") ? context.getString(R.string.transition_zoom) : TextUtils.equals(transition, "Circle") ? context.getString(R.string.transition_circle) : context.getString(R.string.transition_spin);
    }

    public static String getCurrentMode() {
        return currentMode;
    }
}
