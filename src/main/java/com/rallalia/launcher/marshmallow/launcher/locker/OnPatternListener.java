/*
 * Callbacks a pattern view sends as a drawing starts, is cleared, or finishes.
 */
package com.rallalia.launcher.marshmallow.launcher.locker;

import java.util.List;

public interface OnPatternListener {
    void onPatternStarted();

    void onPatternCleared();

    void onPatternDetected(List pattern);
}
