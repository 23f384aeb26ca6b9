/*
 * Ways the pattern grid can show a drawing: correct, animated, or wrong.
 */
package com.rallalia.launcher.marshmallow.launcher.locker;

public enum DisplayMode {
    Correct,
    Animate,
    Wrong
}
