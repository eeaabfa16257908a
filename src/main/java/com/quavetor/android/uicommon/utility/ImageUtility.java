package com.quavetor.android.uicommon.utility;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Reads bitmaps and scales them down, keeping their proportions, to fit the given bounds.
 */
public class ImageUtility
{
	/**
	 * Throws when the image cannot be read; returns null when the bytes are not an image.
	 * With scale false the bitmap keeps its own size.
	 */
	public static Bitmap getBitmapFromHttp(String url, int maxWidth, int maxHeight, boolean scale) throws IOException
	{
		InputStream in = new URL(url).openStream();
		byte[] data;
		try
		{
			data = in.readAllBytes();
		}
		finally
		{
			in.close();
		}
		// decodeByteArray returns null for bytes that are not an image, and fit passes that null
		// on.
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		return scale ? fit(bitmap, maxWidth, maxHeight) : bitmap;
	}

	/**
	 * Returns null when the file is missing or not an image.
	 */
	public static Bitmap getBitmapFromFile(String path, int maxWidth, int maxHeight)
	{
		try
		{
			InputStream in = new FileInputStream(path);
			try
			{
				return fit(BitmapFactory.decodeStream(in), maxWidth, maxHeight);
			}
			finally
			{
				in.close();
			}
		}
		catch (IOException e)
		{
			return null;
		}
	}

	private static Bitmap fit(Bitmap bitmap, int maxWidth, int maxHeight)
	{
		// An image already inside the bounds is returned as it is and never enlarged.
		if (bitmap == null || (bitmap.getWidth() <= maxWidth && bitmap.getHeight() <= maxHeight))
			return bitmap;
		// The smaller ratio keeps both sides inside. For example, 800x400 into 200x200 gives 0.25,
		// so the result is 200x100.
		float ratio = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
		// Math.max keeps a thin side at least 1 pixel. For example, 1000x2 gives 200x0, which is
		// kept as 200x1.
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * ratio)), Math.max(1, (int) (bitmap.getHeight() * ratio)), true);
	}
}
