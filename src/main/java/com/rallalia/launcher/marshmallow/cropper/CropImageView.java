package com.rallalia.launcher.marshmallow.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a picture fitted in the view with a crop window over it: the largest window of the
 * aspect ratio that fits the picture, centred; the user drags it over the picture. The part
 * under the window is what getCroppedBitmap returns, in the picture's own pixels.
 */
public class CropImageView extends View {
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint shade = new Paint();
    private final Paint border = new Paint();
    private Bitmap bitmap;
    /** Where the picture is drawn, in view pixels. */
    private final RectF imageRect = new RectF();
    /** The crop window, in view pixels. */
    final RectF cropRect = new RectF();
    private int aspectX = 1;
    private int aspectY = 1;
    private boolean aspectLocked;
    private float lastX;
    private float lastY;

    {
        shade.setColor(0x99000000);
        border.setStyle(Paint.Style.STROKE);
        border.setStrokeWidth(3);
        border.setColor(Color.WHITE);
    }

    public CropImageView(Context context) {
        super(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        updateCropWindow();
    }

    /** Keeps the window at the aspect ratio set; without it the window covers the picture. */
    public void lockAspectRatio() {
        aspectLocked = true;
    }

    public void setAspectRatio(int x, int y) {
        if (x > 0 && y > 0) {
            aspectX = x;
            aspectY = y;
        }
    }

    /** Sets the aspect ratio to that of the size and puts the window back in the middle. */
    public void setCropSize(int width, int height) {
        setAspectRatio(width, height);
        updateCropWindow();
    }

    /** Fits the picture into the view and the window into the picture, centred. */
    public void updateCropWindow() {
        imageRect.setEmpty();
        cropRect.setEmpty();
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        float w = bitmap.getWidth() * scale;
        float h = bitmap.getHeight() * scale;
        imageRect.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
        float cw = w;
        float ch = h;
        if (aspectLocked) {
            if (w * aspectY > h * aspectX) {
                cw = h * aspectX / aspectY;
            } else {
                ch = w * aspectY / aspectX;
            }
        }
        cropRect.set(imageRect.centerX() - cw / 2, imageRect.centerY() - ch / 2,
                imageRect.centerX() + cw / 2, imageRect.centerY() + ch / 2);
        invalidate();
    }

    /** Turns the picture by the degrees (a multiple of 90) and fits the window anew. */
    public void applyOption(int degrees) {
        if (bitmap != null) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
        }
    }

    /** The picture's pixels under the crop window; without a picture there is nothing to crop. */
    public Bitmap getCroppedBitmap() {
        if (bitmap == null || imageRect.isEmpty()) {
            throw new IllegalStateException("no picture to crop");
        }
        float scale = bitmap.getWidth() / imageRect.width();
        int left = Math.max(0, Math.round((cropRect.left - imageRect.left) * scale));
        int top = Math.max(0, Math.round((cropRect.top - imageRect.top) * scale));
        int width = Math.min(bitmap.getWidth() - left, Math.round(cropRect.width() * scale));
        int height = Math.min(bitmap.getHeight() - top, Math.round(cropRect.height() * scale));
        return Bitmap.createBitmap(bitmap, left, top, width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        RectF image = new RectF(imageRect);
        RectF window = new RectF(cropRect);
        updateCropWindow();
        // a turn keeps the window on the part of the picture it was moved to
        if (!image.isEmpty() && !imageRect.isEmpty()) {
            float scale = imageRect.width() / image.width();
            cropRect.offsetTo(imageRect.left + (window.left - image.left) * scale, imageRect.top + (window.top - image.top) * scale);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dx = Math.max(imageRect.left - cropRect.left, Math.min(imageRect.right - cropRect.right, event.getX() - lastX));
            float dy = Math.max(imageRect.top - cropRect.top, Math.min(imageRect.bottom - cropRect.bottom, event.getY() - lastY));
            cropRect.offset(dx, dy);
            invalidate();
        }
        // the finger that stays leads on when the first one is lifted
        int index = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0 ? 1 : 0;
        lastX = event.getX(index);
        lastY = event.getY(index);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, null, imageRect, paint);
        canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, cropRect.top, shade);
        canvas.drawRect(imageRect.left, cropRect.bottom, imageRect.right, imageRect.bottom, shade);
        canvas.drawRect(imageRect.left, cropRect.top, cropRect.left, cropRect.bottom, shade);
        canvas.drawRect(cropRect.right, cropRect.top, imageRect.right, cropRect.bottom, shade);
        canvas.drawRect(cropRect, border);
    }
}
