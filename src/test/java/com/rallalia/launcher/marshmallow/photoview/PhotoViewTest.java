/*
 * Tests PhotoView's touch handling as the store's wallpaper pager uses it: a 500 px square picture
 * in a parent of the same size. The tests cover a pinch zoom and the one-finger drag that follows
 * it, the parent being told not to intercept a pinch, double-tap steps to the medium and largest
 * scales, and a later layout keeping the zoom. Each check reads the view's image matrix as nine
 * values, mainly MSCALE_X and MTRANS_X.
 */
package com.rallalia.launcher.marshmallow.photoview;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static com.rallalia.launcher.marshmallow.cropper.CropImageViewTest.touch;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The store's wallpaper preview as WallpaperPagerAdapter shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoViewTest {

    private static float[] values(PhotoView view) {
        float[] values = new float[9];
        // The matrix is copied before its values are read, so the view's own matrix is not
        // touched.
        new Matrix(view.getImageMatrix()).getValues(values);
        return values;
    }

    /** A 500 px square picture shown 500 px wide in the parent, which stands for the store's wallpaper pager. */
    private static PhotoView laidOut(FrameLayout parent) {
        PhotoView view = new PhotoView(getApplication());
        view.setImageBitmap(Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888));
        parent.addView(view, 500, 500);
        // Exact 500 px specs fix the view's size, so the scales asserted below are relative to a
        // 500 px fit.
        parent.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 500, 500);
        return view;
    }

    @Test
    public void aPinchZoomsAndTheFingerLeftAfterItMovesThePictureOnFromThere() {
        // An array, so the anonymous parent can record the latest disallow flag.
        final boolean[] heldFromParent = {false};
        PhotoView view = laidOut(new FrameLayout(getApplication()) {
            @Override
            public void requestDisallowInterceptTouchEvent(boolean disallow) {
                heldFromParent[0] = disallow;
                super.requestDisallowInterceptTouchEvent(disallow);
            }
        });

        touch(view, ACTION_DOWN, 200);
        touch(view, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 200, 300);
        // a second finger is a pinch: the pager does not take it
        assertTrue(heldFromParent[0]);
        for (int i = 1; i <= 10; i++) {
            // Ten moves spread the fingers from 100 px apart (200, 300) to 300 px apart (100,
            // 400).
            touch(view, ACTION_MOVE, 200 - 10 * i, 300 + 10 * i);
        }
        // A POINTER_UP with no index bits lifts pointer 0, the finger at 100, which leaves the
        // finger at 400.
        touch(view, MotionEvent.ACTION_POINTER_UP, 100, 400);
        float[] pinched = values(view);
        assertTrue("zoomed in", pinched[Matrix.MSCALE_X] > 1.5f);

        touch(view, ACTION_MOVE, 400);
        // The first move of the remaining finger, where it already rests, must not jump the
        // picture. The next 20 px to the left then shifts it by 20.
        assertArrayEquals(pinched, values(view), 0.5f);
        touch(view, ACTION_MOVE, 380);
        touch(view, ACTION_UP, 380);
        assertEquals(pinched[Matrix.MTRANS_X] - 20, values(view)[Matrix.MTRANS_X], 0.5f);
    }

    @Test
    public void aDoubleTapZoomsToTheMediumScaleWhichALaterLayoutKeeps() {
        PhotoView view = laidOut(new FrameLayout(getApplication()));

        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, ACTION_DOWN, 250, 250, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, ACTION_UP, 250, 250, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 150, ACTION_DOWN, 250, 250, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 200, ACTION_UP, 250, 250, 0));
        // the pager lays its pages out again when a page beside it gets its picture
        view.layout(0, 0, 500, 500);

        // The second tap starts 150 ms after the first. The scale stays at 1.75 after the layout
        // that follows.
        assertEquals(1.75f, values(view)[Matrix.MSCALE_X], 0.01f);
    }

    @Test
    public void aDoubleTapAfterAPinchStepsOnFromTheScaleThePinchLeft() {
        PhotoView view = laidOut(new FrameLayout(getApplication()));
        touch(view, ACTION_DOWN, 200);
        touch(view, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 200, 300);
        touch(view, ACTION_MOVE, 150, 350);
        // The fingers started 200 px apart and end 286 px apart, so the scale is 286 / 200 = 1.43.
        touch(view, ACTION_MOVE, 107, 393); // 286 / 200 apart
        touch(view, MotionEvent.ACTION_POINTER_UP, 107, 393);
        touch(view, ACTION_UP, 393);
        assertEquals(1.43f, values(view)[Matrix.MSCALE_X], 0.001f);

        // a double tap goes to the medium scale, the next one on to the largest
        long t = SystemClock.uptimeMillis();
        // Two double taps a second apart, each with its taps 150 ms apart. The first goes from
        // 1.43 to the medium scale and the second goes on to 3.
        for (long at : new long[]{t + 1000, t + 1150, t + 2000, t + 2150}) {
            view.dispatchTouchEvent(MotionEvent.obtain(at, at, ACTION_DOWN, 250, 250, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(at, at + 50, ACTION_UP, 250, 250, 0));
        }
        assertEquals(3f, values(view)[Matrix.MSCALE_X], 0.01f);

        // pinched in past 27 mm (170 px here) with both fingers down, the picture stays where the pinch left it
        touch(view, ACTION_DOWN, 100);
        touch(view, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 400);
        touch(view, ACTION_MOVE, 150, 350);
        touch(view, ACTION_MOVE, 180, 320);
        float[] ended = values(view);
        touch(view, ACTION_MOVE, 200, 300);
        assertArrayEquals(ended, values(view), 0.5f);
    }
}
