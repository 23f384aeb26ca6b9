package com.rallalia.launcher.marshmallow.launcher.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

public final class BitmapUtils {

    /**
     * Returns null when the file can't be decoded or decoding runs out of memory, so callers must
     * check the result.
     */
    public static Bitmap decodeFile(String imgPath) {
        Bitmap bm = null;
        try {
            bm = BitmapFactory.decodeFile(imgPath);
        } catch (OutOfMemoryError e) {

        } catch (Exception e) {

        }
        return bm;
    }

    /**
     * Reads only the image bounds first, then decodes with a sample size taken from whichever axis
     * needs the larger shrink; returns null on failure.
     */
    public static Bitmap decodeSampled(String imgPath,
                                       int targetWidth, int targetHeight) {
        Bitmap bm = null;
        BitmapFactory.Options option = new BitmapFactory.Options();
        option.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imgPath, option);
        // Ratios round to nearest: a 1000x2000 image with a 200x200 target gives widthScale 5 and
        // heightScale 10, so sampleSize is 10.
        int widthScale = (int) (((double) option.outWidth / targetWidth) + 0.5);
        int heightScale = (int) (((double) option.outHeight / targetHeight) + 0.5);
        int scale = heightScale > widthScale ? heightScale : widthScale;
        // Images already at or below the target are decoded at full size.
        int sampleSize = scale > 1 ? scale : 1;
        option.inJustDecodeBounds = false;
        try {
            option.inSampleSize = sampleSize;
            bm = BitmapFactory.decodeFile(imgPath, option);
        } catch (OutOfMemoryError e) {

        } catch (Exception e) {

        }
        return bm;
    }

    /**
     * Crops the centre square of the shorter side and masks it to a circle; a 300x200 bitmap gives
     * clip 50, source (50,0,250,200) and a 200x200 output with radius 100.
     */
    public static Bitmap toCircle(Bitmap bitmap) {

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        float roundPx;
        float left = 0, top = 0, right, bottom, dst_left, dst_top, dst_right, dst_bottom;
        if (width <= height) {
            roundPx = width / 2;
            top = 0;
            bottom = width;
            left = 0;
            right = width;
            height = width;
            dst_left = 0;
            dst_top = 0;
            dst_right = width;
            dst_bottom = width;
        } else {
            roundPx = height / 2;
            // The division is done in int before widening, so an odd difference drops the half
            // pixel; 301x200 gives clip 50 and a 201-pixel-wide source drawn into 200.
            float clip = (width - height) / 2;
            left = clip;
            right = width - clip;
            top = 0;
            bottom = height;
            width = height;
            dst_left = 0;
            dst_top = 0;
            dst_right = height;
            dst_bottom = height;
        }

        Bitmap output = Bitmap.createBitmap(width,
                height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        final Rect src = new Rect((int) left, (int) top, (int) right,
                (int) bottom);
        final Rect dst = new Rect((int) dst_left, (int) dst_top,
                (int) dst_right, (int) dst_bottom);
        final RectF rectF = new RectF(dst);

        paint.setAntiAlias(true);

        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xFF424242);

        // The opaque circle must be drawn before the transfer mode is set, since SRC_IN then keeps
        // bitmap pixels only where this circle already covers.
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        paint.setXfermode(new PorterDuffXfermode(android.graphics.PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, src, dst, paint);

        return output;
    }

    /**
     * Scales both axes by the same factor with filtering; 0.5 halves each side.
     */
    public static Bitmap scale(Bitmap src, float scaleSize) {

        Matrix matrix = new Matrix();
        matrix.postScale(scaleSize, scaleSize);
        Bitmap resizedBitmap = Bitmap.createBitmap(src, 0, 0,
                src.getWidth(), src.getHeight(), matrix, true);

        return resizedBitmap;
    }

    /**
     * Returns 1 unless the image exceeds 360x640; otherwise grows the factor in steps of 1.1 until
     * half the height fits 640 or half the width fits 360.
     */
    public static float computeScale(BitmapFactory.Options options) {
        float initialSize = 1.0f;

        int height = options.outHeight;
        int width = options.outWidth;

        int maxwidth = 360;
        int maxheight = 640;

        double mValue;
        if (height > maxheight || width > maxwidth) {
            mValue = 1.1;
            float hValue = height / 2;
            float wValue = width / 2;
            // Stops as soon as either half fits: for 2000 wide by 3000 high, 1.1^8 leaves
            // half-height 700 and half-width 466, both over; 1.1^9 brings half-height to 636, so
            // the result is about 2.36.
            while ((hValue / initialSize > maxheight) && (wValue / initialSize > maxwidth)) {
                initialSize = (float) (initialSize * mValue);
            }
        }

        return initialSize;
    }

}
