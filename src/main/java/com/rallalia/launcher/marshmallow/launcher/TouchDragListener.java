/*
 * Contract for touch-driven dragging: touch routing, start and end notices, and an enabled check.
 */
package com.rallalia.launcher.marshmallow.launcher;

public interface TouchDragListener {
    boolean handleTouch(int x, int y, int action);
    void onDragStarted();
    void onDragEnded();
    boolean isDragEnabled();
}
