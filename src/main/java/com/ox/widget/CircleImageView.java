/*
 * Draws the parent's image through a circular clip centred in the view, with a radius of half the
 * shorter side. After restoring the canvas, it strokes a border ring on top. Each setter updates
 * the stroke paint and invalidates the view so the next onDraw uses the change.
 */
package com.ox.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

/**
 * A SmartImageView cropped to a circle, with an optional border around it.
 */
public class CircleImageView extends SmartImageView {

	/**
	 * The path is reset and reused on each draw rather than allocated.
	 */
	private final Path clipPath = new Path();
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int borderWidth = 0;

	public CircleImageView(Context context) {
		this(context, null);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Stroke style draws only the ring, never a filled disc; the colour defaults to black.
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setColor(Color.BLACK);
	}

	public void setBorderWidth(int borderWidth) {
		this.borderWidth = borderWidth;
		borderPaint.setStrokeWidth(borderWidth);
		invalidate();
	}

	public void setBorderColor(int borderColor) {
		borderPaint.setColor(borderColor);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float radius = Math.min(cx, cy);
		clipPath.reset();
		clipPath.addCircle(cx, cy, radius, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restore();
		if (borderWidth > 0) {
			// The stroke is centred on its circle, so shrinking by half the width keeps it inside
			// the clip. Example: a 100x60 view gives radius 30, and border 4 gives a circle of 28
			// whose stroke spans 26 to 30.
			canvas.drawCircle(cx, cy, radius - borderWidth / 2f, borderPaint);
		}
	}
}
