package com.ox.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The images WebImage has loaded: in memory, shared by every instance, and on disk under the
 * app's cache dir, each file named by the MD5 of its URL.
 */
public class WebImageCache {

	private static final String DISK_CACHE_DIR = "web_image_cache";

	private static final LruCache<String, Bitmap> memoryCache =
			new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
				@Override
				protected int sizeOf(String key, Bitmap bitmap) {
					return bitmap.getByteCount() / 1024;
				}
			};

	private final File diskCacheDir;

	public WebImageCache(Context context) {
		diskCacheDir = new File(context.getCacheDir(), DISK_CACHE_DIR);
		diskCacheDir.mkdirs();
	}

	Bitmap get(String url) {
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap == null) {
			File file = fileFor(url);
			if (file.exists()) {
				bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
				if (bitmap != null) {
					memoryCache.put(url, bitmap);
				}
			}
		}
		return bitmap;
	}

	/**
	 * Keeps the decoded bitmap in memory and the bytes it came from on disk. A disk that cannot
	 * be written only costs a download next time.
	 */
	void put(String url, byte[] data, Bitmap bitmap) {
		memoryCache.put(url, bitmap);
		try {
			FileOutputStream out = new FileOutputStream(fileFor(url));
			try {
				out.write(data);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			fileFor(url).delete();
		}
	}

	/**
	 * Empties both the memory and the disk cache.
	 */
	public void clear() {
		memoryCache.evictAll();
		File[] files = diskCacheDir.listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}

	private File fileFor(String url) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8));
			return new File(diskCacheDir, String.format("%032x", new BigInteger(1, digest)));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
