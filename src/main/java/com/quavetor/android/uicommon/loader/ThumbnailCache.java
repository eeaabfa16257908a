/*
 * Keeps thumbnails as PNG files in one folder under the SD card path, one file per key, and serves
 * as the adapter's thumbnail store. With root folder "app/thumbs" and key "p1", the file is
 * SD-card-path/app/thumbs/p1.png, and findThumbnail returns that path only once the file exists.
 * cacheThumbnail writes a key's file once; clearCache removes one key's file or the whole folder.
 */
package com.quavetor.android.uicommon.loader;

import android.graphics.Bitmap;

import com.quavetor.android.uicommon.utility.SystemUtility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ThumbnailCache implements ImageCacheHandler
{
	private static final String IMAGE_EXTENSION = ".png";

	private String cacheFolder;

	public ThumbnailCache(String cacheRootFolder)
	{
		cacheFolder = SystemUtility.getSDCardPath() + "/" + cacheRootFolder + "/";
	}

	@Override
	public String findThumbnail(String cacheKey)
	{
		String itemPath = cacheFolder + cacheKey;
		File catchImageFile = new File(itemPath + IMAGE_EXTENSION);
		if (catchImageFile.exists())
			return itemPath + IMAGE_EXTENSION;
		return null;
	}

	@Override
	public boolean cacheThumbnail(String cacheKey, Bitmap bitmap)
	{
		String itemPath = cacheFolder + cacheKey;
		try
		{
			// An IOException from closing the stream ends here as false.
			return cacheFile(itemPath, bitmap);
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return false;
		}
	}

	private boolean cacheFile(String itemPath, Bitmap bitmap) throws IOException
	{
		File catchImageFile = new File(itemPath + IMAGE_EXTENSION);
		// An existing file is never rewritten, and the call still reports true.
		if (!catchImageFile.exists())
		{
			FileOutputStream fs = null;
			try
			{
				File packageFile = new File(itemPath);
				if (!packageFile.exists())
					packageFile.mkdirs();

				fs = new FileOutputStream(itemPath + IMAGE_EXTENSION);
				// PNG is lossless, so the quality value of 90 has no effect.
				bitmap.compress(Bitmap.CompressFormat.PNG, 90, fs);

				fs.flush();
				fs.close();
			}
			catch (Exception exception)
			{
				// Any failure to write returns false.
				return false;
			}
			finally
			{
				if (fs != null)
					fs.close();
			}
		}

		return true;
	}

	public boolean clearCache()
	{
		File dir = new File(cacheFolder);
		boolean result = true;
		try
		{
			// A missing folder counts as cleared and returns true.
			if (dir.exists())
			{
				result = dir.isDirectory() ? deleteDirectory(dir) : dir.delete();
			}
		}
		catch (Exception e)
		{
			result = false;
		}

		return result;
	}

	public boolean clearCache(String cacheKey)
	{
		// Removes the key's image file; the folder named by the key stays.
		File dir = new File(cacheFolder + cacheKey + IMAGE_EXTENSION);
		boolean result = true;
		try
		{
			if (dir.exists())
			{
				result = dir.isDirectory() ? deleteDirectory(dir) : dir.delete();
			}
		}
		catch (Exception e)
		{
			result = false;
		}

		return result;
	}

	private boolean deleteDirectory(File directory)
	{
		// Deletes children depth first and stops at the first one that fails, leaving the rest in
		// place and returning false.
		if (directory.isDirectory())
		{
			String[] children = directory.list();
			for (int i = 0; i < children.length; i++)
			{
				boolean success = deleteDirectory(new File(directory, children[i]));
				if (!success)
					return false;
			}
		}

		return directory.delete();
	}

	/**
	 * The cache key of a photo; subclasses may put photos in a folder of their own.
	 */
	public String generatePhotoKey(String uniqueId)
	{
		return uniqueId;
	}

	public String getCacheFolder()
	{
		return cacheFolder;
	}
}
