/*
 * Handles single and double taps for a photo view through its attacher. A double tap steps the
 * zoom around the tap point, and a single tap is checked against the displayed image's bounds.
 * Both tap callbacks return false when the attacher is null.
 */
package com.rallalia.launcher.marshmallow.photoview;

import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;

public final class PhotoViewGestureListener implements GestureDetector.OnDoubleTapListener {
    private PhotoViewAttacher attacher;

    public PhotoViewGestureListener(PhotoViewAttacher attacher) {
        this.attacher = attacher;
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent e) {
        // True only when a photo-tap listener is set and the tap falls inside the display rect,
        // otherwise false.
        boolean result = false;
        if(this.attacher != null) {
            this.attacher.getImageView();
            if(this.attacher.getPhotoTapListener() != null) {
                RectF displayRect = this.attacher.getDisplayRect();
                if(displayRect != null && displayRect.contains(e.getX(), e.getY())) {
                    // Tap as a fraction of the rect, e.g. x 150 in a rect from 100 to 300 gives
                    // 0.25.
                    float xPercentage = (e.getX() - displayRect.left) / displayRect.width();
                    float yPercentage = (e.getY() - displayRect.top) / displayRect.height();
                    this.attacher.getPhotoTapListener();
                    result = true;
                    return result;
                }
            }

            if(this.attacher.getViewTapListener() != null) {
                PhotoViewAttacher current = this.attacher;
                current.getViewTapListener();
                float x = e.getX();
                float y = e.getY();
            }
        }

        return result;
    }

    @Override
    public final boolean onDoubleTap(MotionEvent ev) {
        boolean result = false;
        PhotoViewAttacher current;
        if(this.attacher == null) {
            return result;
        }

        try {
            float scale = this.attacher.getScale();
            float x = ev.getX();
            float y = ev.getY();
            // Below medium goes to medium, from medium up to below maximum goes to maximum, and
            // anything else wraps to minimum; e.g. with medium 1.75 and maximum 3, 1.0 becomes
            // 1.75, then 3, then minimum.
            if(scale < this.attacher.getMediumScale()) {
                current = this.attacher;
                current.setScale(current.getMediumScale(), x, y);
            }
            else if(scale >= this.attacher.getMediumScale() && scale < this.attacher.getMaximumScale()) {
                current = this.attacher;
                current.setScale(current.getMaximumScale(), x, y);
            }
            else {
                current = this.attacher;
                current.setScale(current.getMinimumScale(), x, y);
            }
        }
        catch(ArrayIndexOutOfBoundsException ignored) {
        }

        // True even when setScale threw the swallowed index exception.
        result = true;
        return result;
    }

    @Override
    public final boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }
}
