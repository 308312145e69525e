package com.ox.widget;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * An image that a SmartImageTask loads off the main thread.
 */
public interface SmartImage {
	/**
	 * Returns the bitmap, or null when it cannot be had.
	 */
	Bitmap getBitmap(Context context);
}
