/*
 * Abstract source that hands out a preview image as a Bitmap.
 */
package com.rallalia.launcher.marshmallow.launcher.theme.preview.source;

import android.graphics.Bitmap;

public abstract class PreviewSource {
    public abstract Bitmap getPreview();
}
