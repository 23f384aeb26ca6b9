package com.rallalia.launcher.marshmallow.launcher;

import android.view.View;

/**
 * Mutable description of one grid cell: its view, span, position and container.
 */
final class CellInfo {
    View view;
    int spanY;
    int spanX;
	int y;
	int x;
    long containerId;

    CellInfo() {
        // Both coordinates start at -1 until set, and toString shows them as such.
        this.x = -1;
        this.y = -1;
    }

    @Override
	public final String toString() {
        return "Cell[view=" + (this.view == null ? "null" : this.view.getClass()) + ", x=" + this.x + ", y=" + this.y + "]";
    }
}
