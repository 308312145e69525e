/*
 * Clips the parent's drawing to a rounded rectangle over the whole view when the type is
 * TYPE_ROUND and the radius is positive; otherwise it draws the parent unchanged. Both setters
 * invalidate the view so the change shows on the next draw.
 */
package com.ox.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

/**
 * A SmartImageView whose picture is clipped to rounded corners when its type is TYPE_ROUND.
 */
public class CornerImageView extends SmartImageView {

	public static final int TYPE_ROUND = 1;

	private final Path clipPath = new Path();
	private final RectF bounds = new RectF();
	/**
	 * The default of 0 leaves corners square until setType(TYPE_ROUND) is called.
	 */
	private int type = 0;
	private int roundRadius = 0;

	public CornerImageView(Context context) {
		super(context);
	}

	public void setType(int type) {
		this.type = type;
		invalidate();
	}

	public void setRoundRadius(int roundRadius) {
		this.roundRadius = roundRadius;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (type != TYPE_ROUND || roundRadius <= 0) {
			super.onDraw(canvas);
			return;
		}
		bounds.set(0, 0, getWidth(), getHeight());
		clipPath.reset();
		// The same radius is used on both axes, giving circular rather than elliptical corners.
		clipPath.addRoundRect(bounds, roundRadius, roundRadius, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}
