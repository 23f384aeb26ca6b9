package com.rallalia.launcher.marshmallow.blurfilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BlurFilterTest {

    @Test
    public void spreadsOnePixelOverItsNeighboursInPlace() {
        Bitmap bitmap = Bitmap.createBitmap(9, 9, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLACK);
        bitmap.setPixel(4, 4, Color.WHITE);

        assertSame(bitmap, BlurFilter.blur(bitmap));

        int centre = Color.red(bitmap.getPixel(4, 4));
        int near = Color.red(bitmap.getPixel(5, 4));
        int far = Color.red(bitmap.getPixel(8, 4));
        // weights 1 2 3 2 1 in both passes: 255 * 3/9 * 3/9 at the centre, 255 * 2/9 * 3/9 beside it
        assertEquals(255 / 9, centre);
        assertTrue(near > 0 && near < centre);
        assertEquals(0, far);
        assertEquals(255, Color.alpha(bitmap.getPixel(4, 4)));
    }
}
