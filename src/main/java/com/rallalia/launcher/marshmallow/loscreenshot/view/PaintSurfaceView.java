package com.rallalia.launcher.marshmallow.loscreenshot.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.rallalia.launcher.marshmallow.launcher.DimensionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the screenshot whole in the view, its shape kept and centred, and takes finger strokes on
 * it in the pen's colour and width. Strokes are kept in the picture's own pixels, so getBitmap gives
 * the picture at its full size. The first index strokes are shown; undo and redo move index, and a
 * new stroke, once finished, drops the undone ones.
 */
public final class PaintSurfaceView extends View {
    private final List<Path> paths = new ArrayList<Path>();
    private final List<Paint> paints = new ArrayList<Paint>();
    private int index;
    private Bitmap bitmap;
    private Path current;
    private Paint currentPaint;
    private int paintColor = 0xFFF44336;
    private float strokeWidth;
    private RangeListener rangeListener;

    public PaintSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.strokeWidth = DimensionUtil.dpToPx(8, getResources().getDisplayMetrics());
    }

    public final void setRangeListener(RangeListener listener) {
        this.rangeListener = listener;
    }

    /** A null picture (a capture that could not be read) gives a white one of the view's size. */
    public final void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    public final void setPaintColor(int color) {
        this.paintColor = color;
    }

    public final void setStrokeWidth(float width) {
        this.strokeWidth = width;
    }

    public final void undo() {
        if (this.index > 0) {
            this.index--;
            changed();
        }
    }

    public final void redo() {
        if (this.index < this.paths.size()) {
            this.index++;
            changed();
        }
    }

    /** The picture with the shown strokes, at the picture's size. */
    public final Bitmap getBitmap() {
        Bitmap picture = picture();
        if (picture == null) {
            return null;
        }
        Bitmap out = picture.copy(Bitmap.Config.ARGB_8888, true);
        drawStrokes(new Canvas(out));
        return out;
    }

    private Bitmap picture() {
        if (this.bitmap == null && getWidth() > 0 && getHeight() > 0) {
            this.bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            this.bitmap.eraseColor(Color.WHITE);
        }
        return this.bitmap;
    }

    /** The picture's scale in the view: whole, its shape kept, whatever shape the window is resized to. */
    private float scale(Bitmap picture) {
        return Math.min((float) getWidth() / picture.getWidth(), (float) getHeight() / picture.getHeight());
    }

    private void changed() {
        invalidate();
        if (this.rangeListener != null) {
            this.rangeListener.onRangeChanged(this.index, this.paths.size());
        }
    }

    private void drawStrokes(Canvas canvas) {
        for (int i = 0; i < this.index; i++) {
            canvas.drawPath(this.paths.get(i), this.paints.get(i));
        }
        if (this.current != null) {
            canvas.drawPath(this.current, this.currentPaint);
        }
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        Bitmap picture = picture();
        if (picture == null) {
            return;
        }
        canvas.save();
        float scale = scale(picture);
        canvas.translate((getWidth() - picture.getWidth() * scale) / 2, (getHeight() - picture.getHeight() * scale) / 2);
        canvas.scale(scale, scale);
        canvas.clipRect(0, 0, picture.getWidth(), picture.getHeight());
        canvas.drawBitmap(picture, 0, 0, null);
        drawStrokes(canvas);
        canvas.restore();
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        Bitmap picture = picture();
        if (picture == null) {
            return false;
        }
        float scale = scale(picture);
        float left = (getWidth() - picture.getWidth() * scale) / 2;
        float top = (getHeight() - picture.getHeight() * scale) / 2;
        float x = (event.getX() - left) / scale;
        float y = (event.getY() - top) / scale;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setStrokeJoin(Paint.Join.ROUND);
                paint.setColor(this.paintColor);
                paint.setStrokeWidth(this.strokeWidth);
                this.currentPaint = paint;
                this.current = new Path();
                this.current.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                this.current.lineTo(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // a finger put down after the first lifted takes its index (0): the stroke goes on from it, with no line to it
                if (event.getActionIndex() == 0) {
                    this.current.moveTo(x, y);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // the first finger lifted: the stroke goes on from the finger left, with no line to it
                if (event.getActionIndex() == 0) {
                    this.current.moveTo((event.getX(1) - left) / scale, (event.getY(1) - top) / scale);
                }
                break;
            case MotionEvent.ACTION_UP:
                // the stroke is finished: the undone strokes go
                while (this.paths.size() > this.index) {
                    this.paths.remove(this.paths.size() - 1);
                    this.paints.remove(this.paints.size() - 1);
                }
                this.current.lineTo(x, y);
                this.paths.add(this.current);
                this.paints.add(this.currentPaint);
                this.current = null;
                this.index = this.paths.size();
                changed();
                break;
            case MotionEvent.ACTION_CANCEL:
                // a stroke taken away (a call) is none: the undone strokes stay
                this.current = null;
                invalidate();
                break;
            default:
                break;
        }
        return true;
    }
}
