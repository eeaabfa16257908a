/*
 * ImageLoaderTask calls one of these per image from onPostExecute.
 */
package com.quavetor.android.uicommon.task;

import android.graphics.Bitmap;

public interface AsyncImageLoadListener
{
	public void loadComplete(Bitmap bitmap);
	
	public void loadFail(String errorMessage);
}
