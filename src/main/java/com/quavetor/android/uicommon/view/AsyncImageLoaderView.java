package com.quavetor.android.uicommon.view;

import android.net.Uri;

import com.quavetor.android.uicommon.task.AsyncImageLoadListener;

/**
 * One image for ImageLoaderTask to load: where it is, who hears the outcome, and the bounds it is
 * scaled down to.
 */
public class AsyncImageLoaderView
{
	/**
	 * Nothing here changes the bounds, so every instance asks for an image no larger than 200 by
	 * 200 pixels.
	 */
	private static final int DEFAULT_MAX_SIZE = 200;

	private Uri imageUri;
	private AsyncImageLoadListener listener;
	private int maxWidth = DEFAULT_MAX_SIZE;
	private int maxHeight = DEFAULT_MAX_SIZE;

	public AsyncImageLoaderView(Uri imageUri, AsyncImageLoadListener listener)
	{
		this.imageUri = imageUri;
		this.listener = listener;
	}

	public Uri getImageUri() { return imageUri; }

	public AsyncImageLoadListener getListener() { return listener; }

	public int getMaxWidth() { return maxWidth; }

	public int getMaxHeight() { return maxHeight; }
}
