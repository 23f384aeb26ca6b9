/*
 * Callback interface whose single method, onComplete, signals completion to the implementer.
 */
package com.rallalia.launcher.marshmallow.launcher;

public interface SearchCallback {
    void onComplete();
}
