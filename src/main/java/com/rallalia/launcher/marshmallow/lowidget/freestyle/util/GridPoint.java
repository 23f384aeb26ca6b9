/*
 * Mutable pair of int coordinates, x and y, both public and writable.
 */
package com.rallalia.launcher.marshmallow.lowidget.freestyle.util;

public final class GridPoint {

    public int x;

    public int y;

    public GridPoint(int x, int y) {
        this.x = x;
        this.y = y;
    }

}
