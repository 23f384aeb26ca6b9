/*
 * Orders WeightedPoint objects by Euclidean distance from a fixed origin, nearest first, as
 * interpolate in LauncherGridProfile needs to pick the closest reference points.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.graphics.PointF;

import java.util.Comparator;

 final class DistanceComparator
        implements Comparator {
    final LauncherGridProfile profile;
    private final PointF origin;

    DistanceComparator(LauncherGridProfile profile, PointF xy) {
        this.profile = profile;
        this.origin = xy;
    }

    /**
     * Both arguments must be WeightedPoint, or the cast throws ClassCastException; points at equal
     * distance compare as 0.
     */
    @Override
    public final int compare(Object o, Object o1) {
        WeightedPoint a, b;
        a = (WeightedPoint) o;
        b = (WeightedPoint) o1;
        // Compared as floating-point values, so fractional differences are ordered.
        return Double.compare(LauncherGridProfile.distance(this.origin, a.point), LauncherGridProfile.distance(this.origin, b.point));
    }

}
