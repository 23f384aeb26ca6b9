/*
 * Static conversions between dp, sp and pixels by the given display metrics; the two to-pixel
 * methods round to whole pixels, while pxToDp returns an unrounded float.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * Converts between dp, sp and pixels, rounding to whole pixels.
 */
public final class DimensionUtil {
    public static int dpToPx(float dp, DisplayMetrics dm) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, dm));
    }

    public static int spToPx(float sp, DisplayMetrics dm) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, dm));
    }

    /**
     * Inverse of dpToPx without rounding: 15 px at density 1.5 gives 10 dp.
     */
    public static float pxToDp(float px, DisplayMetrics dm) {
        return px / dm.density;
    }
}
