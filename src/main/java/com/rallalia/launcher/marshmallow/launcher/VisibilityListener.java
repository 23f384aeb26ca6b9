package com.rallalia.launcher.marshmallow.launcher;

/**
 * Callback receiving the new visibility state as a boolean flag.
 */
public interface VisibilityListener
{
    void onVisibilityChanged(boolean visible);
}
