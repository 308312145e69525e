package com.ox.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.ExecutorService;

/**
 * Loads a SmartImage on a worker thread and hands the bitmap to the main thread.
 */
public class SmartImageTask implements Runnable {

	private static final int BITMAP_READY = 0;

	private final Context context;
	private final SmartImage image;
	private volatile boolean cancelled = false;
	private OnCompleteHandler onCompleteHandler;

	/**
	 * Receives the result on the main thread: the bitmap, or null when loading failed.
	 */
	public static class OnCompleteHandler extends Handler {
		public OnCompleteHandler() {
			super(Looper.getMainLooper());
		}

		@Override
		public void handleMessage(Message msg) {
			onComplete((Bitmap) msg.obj);
		}

		public void onComplete(Bitmap bitmap) {
		}
	}

	public interface OnCompleteListener {
		void onSuccess(Bitmap bitmap);

		void onFail();
	}

	public SmartImageTask(Context context, SmartImage image) {
		this.context = context;
		this.image = image;
	}

	@Override
	public void run() {
		Bitmap bitmap = image == null ? null : image.getBitmap(context);
		// A cancelled task delivers nothing, so a reused view never shows an older image.
		if (!cancelled && onCompleteHandler != null) {
			onCompleteHandler.sendMessage(onCompleteHandler.obtainMessage(BITMAP_READY, bitmap));
		}
	}

	public void setOnCompleteHandler(OnCompleteHandler handler) {
		this.onCompleteHandler = handler;
	}

	public void cancel() {
		cancelled = true;
	}

	public void executeOn(ExecutorService executorService) {
		executorService.execute(this);
	}
}
