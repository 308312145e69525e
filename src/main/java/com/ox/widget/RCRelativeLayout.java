package com.ox.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that clips its background and children to rounded corners and draws a
 * stroke along the edge.
 */
public class RCRelativeLayout extends RelativeLayout {

	private final Path clipPath = new Path();
	private final RectF bounds = new RectF();
	private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int radius = 0;
	private int strokeWidth = 0;

	public RCRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		strokePaint.setStyle(Paint.Style.STROKE);
	}

	public void setRadius(int radius) {
		this.radius = radius;
		invalidate();
	}

	public void setStrokeWidth(int strokeWidth) {
		this.strokeWidth = strokeWidth;
		strokePaint.setStrokeWidth(strokeWidth);
		invalidate();
	}

	public void setStrokeColor(int strokeColor) {
		strokePaint.setColor(strokeColor);
		invalidate();
	}

	@Override
	public void draw(Canvas canvas) {
		bounds.set(0, 0, getWidth(), getHeight());
		clipPath.reset();
		clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(clipPath);
		super.draw(canvas);
		canvas.restore();
		if (strokeWidth > 0) {
			// The stroke sits inside the edge, so the clip never cuts half of it away.
			float inset = strokeWidth / 2f;
			bounds.inset(inset, inset);
			canvas.drawRoundRect(bounds, radius, radius, strokePaint);
		}
	}
}
