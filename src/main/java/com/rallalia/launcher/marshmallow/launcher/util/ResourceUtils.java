package com.rallalia.launcher.marshmallow.launcher.util;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.rallalia.launcher.marshmallow.R;

/**
 * Drawables the launcher's views share.
 */
public final class ResourceUtils {
    /**
     * The folder preview background that follows the theme.
     */
    public static Drawable getDrawable(Resources resources) {
        return resources.getDrawable(R.drawable.folder_preview_theme);
    }
}
