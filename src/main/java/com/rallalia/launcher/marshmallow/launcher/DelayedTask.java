package com.rallalia.launcher.marshmallow.launcher;

/**
 * A step the workspace runs when a drag has rested long enough over one place (a reorder or a
 * folder to create).
 */
interface DelayedTask {
    void execute();
}
