package com.rallalia.launcher.marshmallow.launcher.util;

/**
 * Receives the interpolated time of each frame up to the first one past the midpoint.
 */
public interface FlipListener {

    void onProgress(float progressValue);
}
