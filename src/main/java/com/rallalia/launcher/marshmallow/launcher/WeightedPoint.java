package com.rallalia.launcher.marshmallow.launcher;

import android.graphics.PointF;

/**
 * A sample value at a point of the (width dp, height dp) plane, for LauncherGridProfile's
 * interpolation.
 */
final class WeightedPoint {
    final PointF point;
    final float value;

    WeightedPoint(float x, float y, float value) {
        this.point = new PointF(x, y);
        this.value = value;
    }
}
