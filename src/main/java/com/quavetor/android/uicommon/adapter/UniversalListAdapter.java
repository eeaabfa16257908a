/*
 * Base adapter that keeps a list of items, inflates one layout per row and leaves filling the row
 * to the subclass's render. getView reuses the recycled view when it gets one. Rows can load
 * images off the UI thread through asyncLoadImage, which checks an in-memory bitmap map keyed by
 * row position, then the handler's stored thumbnail, then the remote or file address. Replacing or
 * emptying the data clears that map, because its keys are positions, not items.
 */
package com.quavetor.android.uicommon.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.quavetor.android.uicommon.loader.ImageCacheHandler;
import com.quavetor.android.uicommon.task.AsyncImageLoadListener;
import com.quavetor.android.uicommon.task.ImageLoaderTask;
import com.quavetor.android.uicommon.view.AsyncImageLoaderView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class UniversalListAdapter<T> extends BaseAdapter
{
	private int viewItemId;
	protected Context context;
	private List<T> dataCollection;
	private LayoutInflater inflater;
	/**
	 * Bitmaps by row position, held softly so the garbage collector can free them under memory
	 * pressure; a cleared reference counts as a miss.
	 */
	private Map<Integer, SoftReference<Bitmap>> caches;
	/**
	 * -1 means no row is selected; nothing in this class reads it, so subclasses use it in render.
	 */
	protected int selectedPosition = -1;

	public UniversalListAdapter(Context context, int viewItemId)
	{
		this.context = context;
		this.viewItemId = viewItemId;
		dataCollection = new ArrayList<T>();
		caches = new HashMap<Integer, SoftReference<Bitmap>>();
	}

	public List<T> getDataCollection()
	{
		return dataCollection;
	}

	public void setDataCollection(List<T> dataCollection)
	{
		// Replaces the list reference without copying, so later changes to the caller's list show
		// up here. Bitmaps cached per position are cleared, as they belong to the old items.
		this.dataCollection = dataCollection;
		caches.clear();
	}

	public void appendDataCollection(List<T> dataCollection)
	{
		// Keeps the position cache, since appended items come after the existing positions. Adds
		// into whatever list is current, which after setDataCollection is the caller's own list.
		this.dataCollection.addAll(dataCollection);
	}

	public void emptyDataCollection()
	{
		dataCollection.clear();
		caches.clear();
		cleanSelectedPosition();
	}

	@Override
	public int getCount()
	{
		return dataCollection.size();
	}

	@Override
	public T getItem(int position)
	{
		return dataCollection.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The position is the id, so ids change when items move.
		return position;
	}

	public void setSelectedPosition(int position)
	{
		selectedPosition = position;
	}

	public void cleanSelectedPosition()
	{
		selectedPosition = -1;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		T item = getItem(position);
		View view = convertView;
		if (view == null)
		{
			if (inflater == null)
				inflater = LayoutInflater.from(context);
			view = inflater.inflate(viewItemId, null);
		}
		// A recycled view still shows its previous item, so render has to set every part of the
		// row.
		render(item, view, position);
		return view;
	}

	protected abstract void render(T item, View view, int position);

	protected void asyncLoadImage(final ImageCacheHandler handler, final String cacheKey, final int position, final String imageUri, final ImageView imageView)
	{
		// The view is tagged with its position, so a load for a row it showed before is not set on it.
		imageView.setTag(position);
		SoftReference<Bitmap> bitmapReference = caches.get(position);
		if (bitmapReference != null)
		{
			Bitmap bitmapRead = bitmapReference.get();
			if (bitmapRead != null)
			{
				imageView.setImageBitmap(bitmapRead);
				return;
			}
		}

		String thumbnail = handler.findThumbnail(cacheKey);
		// True only when no stored thumbnail exists, so the bitmap loaded from imageUri is written
		// to the handler once and later calls find it there.
		final boolean needCache = thumbnail == null;
		if (thumbnail == null)
			thumbnail = imageUri;
		// With no thumbnail and no address, nothing is loaded and the view keeps what it showed.
		if (thumbnail == null || thumbnail.equals(""))
			return;

		AsyncImageLoaderView imageLoaderView = new AsyncImageLoaderView(Uri.parse(thumbnail), new AsyncImageLoadListener()
		{
			@Override
			public void loadComplete(Bitmap bm)
			{
				// A recycled row that shows another position now keeps its own image.
				if (Integer.valueOf(position).equals(imageView.getTag()))
					imageView.setImageBitmap(bm);
				caches.put(position, new SoftReference<Bitmap>(bm));
				if (needCache)
					handler.cacheThumbnail(cacheKey, bm);
			}

			@Override
			public void loadFail(String errorMessage)
			{
				failToLoadImage(imageUri, imageView, errorMessage);
			}
		});
		ImageLoaderTask task = new ImageLoaderTask();
		task.execute(imageLoaderView);
	}
	
	protected void failToLoadImage(String imageUri, ImageView imageView, String errorMessage)
	{

	}
}
