/*
 * Key-based thumbnail store: findThumbnail returns a path, or null on a miss.
 */
package com.quavetor.android.uicommon.loader;

import android.graphics.Bitmap;

public interface ImageCacheHandler
{
	public String findThumbnail(String cacheKey);

	public boolean cacheThumbnail(String cacheKey, Bitmap bitmap);
}
