/*
 * Outcome of one unlock pattern attempt, reported by PatternListener.
 */
package com.rallalia.launcher.marshmallow.kidzone;

public interface UnlockResultListener {
    void onFailure();

    void onSuccess();
}
