package com.rallalia.launcher.marshmallow.lowidget.rahmen.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.rallalia.launcher.marshmallow.launcher.util.StreamUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * The crop surface: shows the picked photo filling the view; one finger moves it and two fingers
 * scale it. getBitmap gives what the view shows, at its size, for CropSaveClickListener to cut
 * the frame's middle from.
 */
public class MySurfaceView extends View implements ScaleGestureDetector.OnScaleGestureListener {

	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final Matrix matrix = new Matrix();
	private ScaleGestureDetector scaleDetector;
	private Bitmap image;
	private boolean fitted;
	private float lastX;
	private float lastY;

	public MySurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Starts following the fingers.
	 */
	public void init() {
		scaleDetector = new ScaleGestureDetector(getContext(), this);
	}

	/**
	 * Loads the photo; it is fitted to the view once the view has its size. False when it cannot be read.
	 */
	public boolean setImageUri(Uri uri) {
		InputStream in = null;
		try {
			in = getContext().getContentResolver().openInputStream(uri);
			image = BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			image = null;
		} finally {
			StreamUtils.closeQuietly(in);
		}
		fitted = false;
		invalidate();
		return image != null;
	}

	/**
	 * What the view shows, at its size.
	 */
	public Bitmap getBitmap() {
		Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		draw(new Canvas(bitmap));
		return bitmap;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (image == null) {
			return;
		}
		if (!fitted) {
			// the photo covers the view, centred
			float scale = Math.max((float) getWidth() / image.getWidth(), (float) getHeight() / image.getHeight());
			matrix.setScale(scale, scale);
			matrix.postTranslate((getWidth() - image.getWidth() * scale) / 2, (getHeight() - image.getHeight() * scale) / 2);
			fitted = true;
		}
		canvas.drawBitmap(image, matrix, paint);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// a turn keeps the part of the photo under the frame, which sits in the view's middle
		matrix.postTranslate((w - oldw) / 2f, (h - oldh) / 2f);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
			matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
			invalidate();
		}
		// the finger that stays leads on when the first one is lifted
		int index = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0 ? 1 : 0;
		lastX = event.getX(index);
		lastY = event.getY(index);
		return true;
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
		invalidate();
		return true;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
	}
}
