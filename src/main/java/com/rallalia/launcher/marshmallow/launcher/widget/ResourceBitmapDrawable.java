package com.rallalia.launcher.marshmallow.launcher.widget;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * A loaded icon bitmap drawn at the density of the app's resources.
 */
public class ResourceBitmapDrawable extends BitmapDrawable {
    public ResourceBitmapDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }
}
