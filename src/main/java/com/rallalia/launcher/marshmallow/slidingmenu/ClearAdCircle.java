/*
 * Draws a grey full ring, a progress arc running clockwise from the top over sweepAngle degrees,
 * and the matching percent in the centre. animateTo loads the animator with the start and target
 * angles, and startAnimation runs it for a time scaled to the target, so animateTo must come
 * first. setSweepAngle stores an angle and redraws. onSizeChanged fixes the arc bounds and centre
 * that onDraw relies on.
 */
package com.rallalia.launcher.marshmallow.slidingmenu;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.rallalia.launcher.marshmallow.R;

/**
 * Simple circle view
 */
public class ClearAdCircle extends View {
	/**
	 * Degrees of the progress arc: 0 draws none and 360 the full ring.
	 */
	private float sweepAngle = 0;
	private Paint paint;

	private float lastAngle = 0;
	ValueAnimator sweepAnimator;
	float targetAngle = 0;
	private float strokeWidth = 20;
	private float textWidth = 0;
	private float textSize = 70;
	private int textColor = 0xEEFFFFFF;
	private int textSizePx = 20;
	private float inset = 0;
	private float baseRadius = 0;
	private float innerRadius = 0;
	private float gap = 0;
	private RectF arcBounds;
	private float centerX;
	private float centerY;
	private float radius;
	Rect textBounds = new Rect();

	public ClearAdCircle(Context context) {
		super(context);
		initPaint();
	}

	public ClearAdCircle(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
		final TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.ClearAdCircle);
		// Index 0 of the ClearAdCircle styleable, or 25px when it is unset; the one-argument
		// constructor keeps 20px. onDraw sets the paint to this size for the percent text.
		textSizePx = attributes.getDimensionPixelSize(0, 25);
		attributes.recycle();
	}

	private void initPaint() {
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		strokeWidth = getResources().getDimension(R.dimen.width_circle_stroke);
        // The stroke is drawn at 1.5 times the dimension's width.
        strokeWidth = strokeWidth / 2 * 3;
        gap = getResources().getDimension(R.dimen.width_circle_gap);

		textSize  = getResources().getDimension(R.dimen.text_size_big_title) * 3;
		paint.setTextSize(textSize);
		textSize = textSize / 4;

		sweepAnimator = ValueAnimator.ofFloat(0, 270);
		sweepAnimator.addUpdateListener(new CircleAnimationListener(this));
		sweepAnimator.setInterpolator(new LinearInterpolator());
	}

	public void animateTo(final float targetAngle) {
		lastAngle = sweepAngle;
		this.targetAngle = targetAngle;
		// With three values, the sweep falls from its current angle to 0 and then rises to the
		// target, for example 90 to 0 to 270.
		sweepAnimator.setFloatValues(lastAngle, 0, this.targetAngle);
	}

	public void startAnimation() {
		sweepAnimator.cancel();
		// The duration depends on the target alone: 270 gives 2000 × 270 / 360 = 1500 ms, 360
		// gives 2000 ms and 0 gives 0. The angle is truncated to a whole number first.
		final long duration = 2000L * (long) targetAngle / 360L;
		sweepAnimator.setDuration(duration);
		sweepAnimator.start();
	}

	public void setSweepAngle(final float angle) {
		this.sweepAngle = angle;
		invalidate();
	}

	@Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// get correct radius of circle (min(w, h)/2)
		radius = Math.min(w/2, h/2) - getPaddingLeft() -gap;
		baseRadius = radius;
		innerRadius = baseRadius - inset - strokeWidth;

		centerX = getMeasuredWidth()/2;
		centerY = getMeasuredHeight()/2;
		// Each edge is pulled in by the padding, the gap and half the stroke, so the stroke's
		// outer edge stays inside the view.
		arcBounds = new RectF(
			getPaddingLeft() + gap + inset/2 + strokeWidth/2,
			getPaddingTop() + gap + inset/2 + strokeWidth/2,
			w - getPaddingRight() - gap - inset/2 - strokeWidth/2,
			h - getPaddingBottom() - gap - inset/2 - strokeWidth/2);
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		paint.setColor(0x80CCCCCC);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(strokeWidth);
		canvas.drawArc(arcBounds, -90, 360, false, paint);

		// draw the progress arc
        if (sweepAngle >= 280) {
            // From 180° (50%) upward the arc is yellow; below that it is green.
            paint.setColor(0xFFFFE373);
        } else if (sweepAngle >= 180) {
            paint.setColor(0xFFFFE373);
		}else {
            paint.setColor(0xFF80ED56);
		}

        canvas.drawArc(arcBounds, -90, sweepAngle, false, paint);

		// draw text
		paint.setColor(textColor);
		paint.setStrokeWidth(0);
		// filled, not outlined in the arcs' stroke
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(textSizePx);
		// Maps the angle to a percent, rounded as the boost widget rounds it: 270° gives 75%, and
		// 360° gives 100%.
		String text = "" + Math.round(sweepAngle / 3.6f) + "%";
		// Half the text width, subtracted from centerX to centre the text horizontally.
		textWidth = paint.measureText(text) / 2;
		paint.getTextBounds(text, 0, text.length() - 1, textBounds);
		canvas.drawText(text, centerX - textWidth, centerY + textBounds.height() / 2, paint);
	}


	public void resetColor() {
		// Replaces the default near-opaque white text; the dialog calls it in onCreate, before the
		// circle is drawn.
		textColor = Color.BLACK;
	}
}
