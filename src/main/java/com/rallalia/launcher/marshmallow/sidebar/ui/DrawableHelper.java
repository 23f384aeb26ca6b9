package com.rallalia.launcher.marshmallow.sidebar.ui;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * The edge handle's pictures: mirrored for the left edge, tinted in the handle's colour.
 */
final class DrawableHelper {

    /** A copy flipped left to right. */
    static Drawable mirror(Resources res, Drawable drawable) {
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(-1F, 1F, w / 2F, h / 2F);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return new BitmapDrawable(res, bitmap);
    }

    /** A copy drawn in the colour, keeping the picture's alpha. */
    static Drawable tint(Resources res, int color, Drawable drawable) {
        Drawable copy = drawable.getConstantState().newDrawable(res).mutate();
        copy.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        return copy;
    }
}
