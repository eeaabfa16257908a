/*
 * Loads a batch of images off the UI thread and, in onPostExecute, hands each one to its view's
 * listener. http and https addresses are fetched over the network and anything else is read as a
 * file, both scaled to the view's maximum size.
 */
package com.quavetor.android.uicommon.task;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.quavetor.android.uicommon.utility.ImageUtility;
import com.quavetor.android.uicommon.view.AsyncImageLoaderView;

import java.util.HashMap;
import java.util.Map;

public class ImageLoaderTask extends AsyncTask<AsyncImageLoaderView, Integer, Boolean>
{
	/**
	 * Each view ends up in at most one of these maps; a view skipped for an empty address gets no
	 * callback.
	 */
	private Map<AsyncImageLoaderView, Bitmap> resultMap;

	private Map<AsyncImageLoaderView, String> resultErrorMessage;

	public ImageLoaderTask()
	{
		super();
	}

	@Override
	protected Boolean doInBackground(AsyncImageLoaderView... params)
	{
		resultMap = new HashMap<AsyncImageLoaderView, Bitmap>(params.length);
		resultErrorMessage = new HashMap<AsyncImageLoaderView, String>();
		for (AsyncImageLoaderView view : params)
		{
			String uri;
			Bitmap bitmap;
			try
			{
				uri = view.getImageUri().toString();

				if (uri == null || uri.equals(""))
					continue;

				if (uri.startsWith("http://") || uri.startsWith("https://"))
					bitmap = ImageUtility.getBitmapFromHttp(uri, view.getMaxWidth(), view.getMaxHeight(), true);
				else
					bitmap = ImageUtility.getBitmapFromFile(uri, view.getMaxWidth(), view.getMaxHeight());

				// A null bitmap is a failure: the address held no image.
				if (bitmap == null)
				{
					resultErrorMessage.put(view, "No image at " + uri);
					continue;
				}
			}
			catch (Exception e)
			{
				resultErrorMessage.put(view, e.getMessage());
				continue;
			}

			resultMap.put(view, bitmap);
		}

		
		// Always true; the outcome for each image is in the two maps.
		return true;
	}

	@Override
	protected void onPostExecute(Boolean result)
	{
		super.onPostExecute(result);
		for (Map.Entry<AsyncImageLoaderView, Bitmap> entry : resultMap.entrySet())
		{
			entry.getKey().getListener().loadComplete(entry.getValue());
		}
		
		// Failures are reported after all successes.
		for (Map.Entry<AsyncImageLoaderView, String> entry : resultErrorMessage.entrySet())
		{
			entry.getKey().getListener().loadFail(entry.getValue());
		}
	}
}
