/*
 * A ColorDrawable fixed to opaque black that reports the width and height given to its constructor
 * as its intrinsic size, so views sizing themselves from the drawable get those numbers.
 */
package com.rallalia.launcher.marshmallow.sidebar.ui;

import android.graphics.drawable.ColorDrawable;

public final class SizedColorDrawable extends ColorDrawable
{

    private int width;
    private int height;
    public SizedColorDrawable(int i, int j)
    {
        super(0xff000000);
        width = i;
        height = j;
    }

    public final int getIntrinsicHeight()
    {
        return height;
    }

    public final int getIntrinsicWidth()
    {
        return width;
    }
}
