/*
 * getBitmap first asks a WebImageCache for the URL and downloads only on a miss. It then decodes
 * the bytes and stores both the bitmap and the raw bytes back into the cache. It blocks on IO and
 * is called from SmartImageTask.run on a worker thread.
 */
package com.ox.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * An image at a URL ("http..." or "file..."), read through WebImageCache.
 */
public class WebImage implements SmartImage {

	/**
	 * Connect timeout 5 s and read timeout 10 s, in milliseconds.
	 */
	private static final int CONNECT_TIMEOUT = 5000;
	private static final int READ_TIMEOUT = 10000;

	private final String url;

	public WebImage(String url) {
		this.url = url;
	}

	@Override
	public Bitmap getBitmap(Context context) {
		// A new cache object is made per call, but its memory cache is static and shared.
		WebImageCache cache = new WebImageCache(context);
		Bitmap bitmap = cache.get(url);
		if (bitmap != null) {
			return bitmap;
		}
		byte[] data = fetch();
		if (data == null) {
			return null;
		}
		// Undecodable data returns null and is not cached, so it is fetched again next time.
		bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		if (bitmap != null) {
			cache.put(url, data, bitmap);
		}
		return bitmap;
	}

	/**
	 * Reads the whole resource; null on any failure.
	 */
	private byte[] fetch() {
		try {
			URLConnection conn = new URL(url).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			InputStream in = conn.getInputStream();
			try {
				// The whole body is held in memory because the same bytes are both decoded and
				// written to disk.
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
				return out.toByteArray();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}
}
