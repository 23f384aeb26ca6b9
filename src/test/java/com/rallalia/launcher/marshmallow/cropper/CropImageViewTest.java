package com.rallalia.launcher.marshmallow.cropper;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class CropImageViewTest {

    /** A 400x200 picture, left half red, right half blue, in a 200x200 view: drawn 200x100. */
    static CropImageView view() {
        CropImageView view = new CropImageView(RuntimeEnvironment.getApplication());
        Bitmap picture = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        for (int x = 200; x < 400; x++) {
            for (int y = 0; y < 200; y++) {
                picture.setPixel(x, y, Color.BLUE);
            }
        }
        view.setImageBitmap(picture);
        view.lockAspectRatio();
        view.setAspectRatio(1, 1);
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 200, 200);
        return view;
    }

    static void drag(View view, float dx) {
        long now = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100 + dx, 100, 0));
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100 + dx, 100, 0));
    }

    public static MotionEvent touch(int action, float... xs) {
        return touchAt(action, 100, xs);
    }

    /**
     * Fingers at the xs, all at y; a single finger after the first went down is the second one
     * (id 1), the one left after the first was lifted.
     */
    public static MotionEvent touchAt(int action, float y, float... xs) {
        long now = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] points = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = xs.length == 1 && action != MotionEvent.ACTION_DOWN ? 1 : i;
            points[i] = new MotionEvent.PointerCoords();
            points[i].x = xs[i];
            points[i].y = y;
        }
        return MotionEvent.obtain(now, now, action, xs.length, ids, points, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** The touch dispatched to the view. */
    public static void touch(View view, int action, float... xs) {
        view.dispatchTouchEvent(touch(action, xs));
    }

    /** The touch at y dispatched to the view. */
    public static void touchAt(View view, int action, float y, float... xs) {
        view.dispatchTouchEvent(touchAt(action, y, xs));
    }

    /** Two fingers at x 10 and x held still; the first is lifted first, the second stays a moment. */
    public static void twoStillFingersFirstLiftedFirst(View view, float x) {
        touch(view, MotionEvent.ACTION_DOWN, 10);
        touch(view, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 10, x);
        touch(view, MotionEvent.ACTION_MOVE, 10, x);
        touch(view, MotionEvent.ACTION_POINTER_UP, 10, x);
        touch(view, MotionEvent.ACTION_MOVE, x);
        touch(view, MotionEvent.ACTION_UP, x);
    }

    @Test
    public void theWindowIsTheLargestOfItsRatioInThePictureAndCropsThePicturesOwnPixels() {
        CropImageView view = view();
        // Square window as tall as the drawn picture, centred.
        assertEquals(50, view.cropRect.left, 0.01);
        assertEquals(100, view.cropRect.width(), 0.01);
        assertEquals(100, view.cropRect.height(), 0.01);
        Bitmap cropped = view.getCroppedBitmap();
        assertEquals(200, cropped.getWidth());
        assertEquals(200, cropped.getHeight());
        assertEquals(Color.RED, cropped.getPixel(50, 100));
        assertEquals(Color.BLUE, cropped.getPixel(150, 100));

        view.setCropSize(2, 1);
        assertEquals(200, view.getCroppedBitmap().getWidth() / 2);
    }

    @Test
    public void draggingMovesTheWindowButNotPastThePicture() {
        CropImageView view = view();
        drag(view, 500);
        assertEquals(200, view.cropRect.right, 0.01);
        Bitmap cropped = view.getCroppedBitmap();
        assertEquals(Color.BLUE, cropped.getPixel(0, 0));
        drag(view, -30);
        assertEquals(70, view.cropRect.left, 0.01);

        // the finger left after the other is lifted moves it on from where it is
        twoStillFingersFirstLiftedFirst(view, 110);
        assertEquals(70, view.cropRect.left, 0.01);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the host's own rotation
    public void aQuarterTurnTurnsThePictureUnderTheWindow() {
        CropImageView view = view();
        view.applyOption(90);
        // turned clockwise, the red left half is on top: the window's top half is red, its bottom blue
        Bitmap cropped = view.getCroppedBitmap();
        assertEquals(Color.RED, cropped.getPixel(100, 50));
        assertEquals(Color.BLUE, cropped.getPixel(100, 150));
    }
}
