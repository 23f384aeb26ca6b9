package com.rallalia.launcher.marshmallow.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Zooms and pans the image of an ImageView through its image matrix: the picture first fits the
 * view centred (scale 1), a pinch scales it between the minimum and maximum scale, a double tap
 * steps through the minimum, medium and maximum scale (PhotoViewGestureListener), a drag moves it
 * while it is larger than the view.
 */
public final class PhotoViewAttacher implements View.OnTouchListener {
    private static final float MIN_SCALE = 1f;
    private static final float MID_SCALE = 1.75f;
    private static final float MAX_SCALE = 3f;

    private final ImageView imageView;
    private final Matrix baseMatrix = new Matrix();
    private final Matrix zoomMatrix = new Matrix();
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private PhotoViewListener photoTapListener;
    private PhotoViewListener viewTapListener;
    private float lastX;
    private float lastY;
    private boolean pinched;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        imageView.setOnTouchListener(this);
        gestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener());
        gestureDetector.setOnDoubleTapListener(new PhotoViewGestureListener(this));
        scaleDetector = new ScaleGestureDetector(imageView.getContext(),
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        float scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, getScale() * detector.getScaleFactor()));
                        setScale(scale, detector.getFocusX(), detector.getFocusY());
                        return true;
                    }
                });
    }

    public ImageView getImageView() {
        return imageView;
    }

    public PhotoViewListener getPhotoTapListener() {
        return photoTapListener;
    }

    public PhotoViewListener getViewTapListener() {
        return viewTapListener;
    }

    public float getMinimumScale() {
        return MIN_SCALE;
    }

    public float getMediumScale() {
        return MID_SCALE;
    }

    public float getMaximumScale() {
        return MAX_SCALE;
    }

    /** The zoom over the fitted picture, 1 when it just fits. */
    public float getScale() {
        float[] values = new float[9];
        zoomMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /** Zooms to the scale keeping the point (x, y) of the view where it is. */
    public void setScale(float scale, float x, float y) {
        float factor = scale / getScale();
        zoomMatrix.postScale(factor, factor, x, y);
        // lands on the scale itself: the product can miss it by a rounding (1.75 / 1.43 * 1.43
        // is below 1.75), and a double tap's next step took the picture for still below it
        float[] values = new float[9];
        zoomMatrix.getValues(values);
        values[Matrix.MSCALE_X] = scale;
        values[Matrix.MSCALE_Y] = scale;
        zoomMatrix.setValues(values);
        apply();
    }

    /** Where the picture is drawn in the view, or null without a picture. */
    public RectF getDisplayRect() {
        Drawable drawable = imageView.getDrawable();
        if (drawable == null) {
            return null;
        }
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        imageView.getImageMatrix().mapRect(rect);
        return rect;
    }

    /** Fits a new picture or view size centred in the view, unzoomed. */
    void update() {
        Drawable drawable = imageView.getDrawable();
        int width = imageView.getWidth();
        int height = imageView.getHeight();
        baseMatrix.reset();
        zoomMatrix.reset();
        if (drawable != null && width > 0 && height > 0 && drawable.getIntrinsicWidth() > 0) {
            baseMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                    new RectF(0, 0, width, height), Matrix.ScaleToFit.CENTER);
        }
        apply();
    }

    /** Keeps the picture covering the view where it can, centred where it is smaller. */
    private void apply() {
        Matrix matrix = new Matrix(baseMatrix);
        matrix.postConcat(zoomMatrix);
        imageView.setImageMatrix(matrix);
        RectF rect = getDisplayRect();
        if (rect == null) {
            return;
        }
        float dx = offset(rect.left, rect.right, imageView.getWidth());
        float dy = offset(rect.top, rect.bottom, imageView.getHeight());
        if (dx != 0 || dy != 0) {
            zoomMatrix.postTranslate(dx, dy);
            matrix.postTranslate(dx, dy);
            imageView.setImageMatrix(matrix);
        }
    }

    private static float offset(float start, float end, int size) {
        if (end - start <= size) {
            return (size - (end - start)) / 2 - start;
        }
        if (start > 0) {
            return -start;
        }
        return end < size ? size - end : 0;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Android ends a pinch at 27 mm with both fingers down: they drag the picture only once one lifts
        pinched = scaleDetector.isInProgress() || pinched && event.getActionMasked() != MotionEvent.ACTION_DOWN;
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // A zoomed picture keeps the drag from the pager.
            v.getParent().requestDisallowInterceptTouchEvent(getScale() > MIN_SCALE);
        } else if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
            // a second finger is a pinch: the pager does not take it
            v.getParent().requestDisallowInterceptTouchEvent(true);
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !scaleDetector.isInProgress()
                && (!pinched || event.getPointerCount() == 1)) {
            zoomMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
            apply();
        }
        // every event moves the start of the next step (a pinch too); the finger that stays leads on
        int index = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0 ? 1 : 0;
        lastX = event.getX(index);
        lastY = event.getY(index);
        return true;
    }
}
