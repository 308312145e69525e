/*
 * An ImageView that loads a SmartImage on a background pool. setImage shows the loading drawable,
 * cancels the task it holds, and runs a new SmartImageTask whose handler sets the bitmap, or the
 * fail drawable when it is null, then calls the optional listener. Only the newest task is kept in
 * currentTask.
 */
package com.ox.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SmartImageView extends ImageView {

	private static final int LOADING_THREADS = 4;

	/**
	 * Static, so every instance shares these four threads and at most four loads run at once.
	 */
	private static ExecutorService threadPool = Executors.newFixedThreadPool(LOADING_THREADS);

	private int scaleMode = 0;

	private Drawable mLoadingDrawable = new ColorDrawable(getResources()
			.getColor(android.R.color.transparent));
	/**
	 * Starts as the same transparent drawable used while loading.
	 */
	private Drawable mFailDrawable = mLoadingDrawable;

	private SmartImageTask currentTask;

	public SmartImageView(Context context) {
		this(context, null);
	}

	public SmartImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SmartImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setImageUrl(final String url) {
		if (url != null && url.length() > 0) {
			setImage(new WebImage(url), null);
		}
	}

	public void setImageUrl(final String url, final SmartImageTask.OnCompleteListener completeListener) {
		// Unlike the one-argument overload, this one also needs an "http" or "file" prefix; other
		// URLs are ignored without any callback.
		if (url != null && url.length() > 0 && (url.startsWith("http") || url.startsWith("file"))) {
			setImage(new WebImage(url), completeListener);
		}
	}

	public void setImage(final SmartImage image, final SmartImageTask.OnCompleteListener completeListener) {
		if (mLoadingDrawable != null) {
			setImageDrawable(mLoadingDrawable);
		}

		// Cancel the previous task
		if (currentTask != null) {
			// Cancelling first means the task being replaced is no longer the one tracked.
			currentTask.cancel();
			currentTask = null;
		}
		currentTask = new SmartImageTask(getContext(), image);
		currentTask.setOnCompleteHandler(new SmartImageTask.OnCompleteHandler() {
			@Override
			public void onComplete(Bitmap bitmap) {
				if (bitmap != null) {
					setImageBitmap(bitmap);
					if (completeListener != null) {
						completeListener.onSuccess(bitmap);
					}
				} else {
					if (mFailDrawable != null) {
						setImageDrawable(mFailDrawable);
					}
					if (completeListener != null) {
						completeListener.onFail();
					}
				}
			}
		});

		// Run the task in a threadpool
		threadPool.execute(currentTask);
	}

}
