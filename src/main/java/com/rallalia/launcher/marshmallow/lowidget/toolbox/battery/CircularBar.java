package com.rallalia.launcher.marshmallow.lowidget.toolbox.battery;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring whose arc, from the top clockwise, shows a level of 0 to 100, with the level in percent
 * in its middle.
 */
public class CircularBar extends View {
	private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF bounds = new RectF();
	int level;

	public CircularBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		float stroke = 8 * getResources().getDisplayMetrics().density;
		trackPaint.setStyle(Paint.Style.STROKE);
		trackPaint.setStrokeWidth(stroke);
		trackPaint.setColor(0x33000000);
		arcPaint.setStyle(Paint.Style.STROKE);
		arcPaint.setStrokeWidth(stroke);
		arcPaint.setColor(0xff4caf50);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(3 * stroke);
	}

	public void setProgressLevel(int level) {
		this.level = level;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// a circle in the middle of the view, whatever the view's shape
		float radius = Math.min(getWidth(), getHeight()) / 2f - trackPaint.getStrokeWidth() / 2;
		bounds.set(getWidth() / 2f - radius, getHeight() / 2f - radius, getWidth() / 2f + radius, getHeight() / 2f + radius);
		canvas.drawOval(bounds, trackPaint);
		canvas.drawArc(bounds, -90, 360f * level / 100, false, arcPaint);
		canvas.drawText(level + "%", getWidth() / 2f, (getHeight() - textPaint.ascent() - textPaint.descent()) / 2, textPaint);
	}
}
