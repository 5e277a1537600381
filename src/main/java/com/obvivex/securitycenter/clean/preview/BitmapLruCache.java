package com.obvivex.securitycenter.clean.preview;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 缓存<br>
 * 有LRU算法<br>
 */
public final class BitmapLruCache<T> extends LruCache<T, Bitmap> {

	// maxSize = 512 * 1024
	public BitmapLruCache() {
		// Units come from sizeOf, which counts kilobytes, so 512 * 1024 = 524288 KB, about 512 MB.
		super(512 * 1024);
	}

	/**
	 * Measure item size in kilobytes rather than units which is more practical for a bitmap
	 * cache
	 */
	@Override
	protected int sizeOf(T key, Bitmap bitmap) {
		// Integer division: 40000 bytes counts as 39, and a bitmap under 1024 bytes counts as 0.
		return bitmap.getByteCount() / 1024;
	}
}
