package com.quavetor.android.uicommon.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.bradalin.edriver.R;

/**
 * A ListView with a loading footer. When the list is scrolled to its end it asks its listener for
 * more rows, once, until onLoadMoreComplete says whether still more remain.
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener
{
	public interface OnLoadMoreListener
	{
		public void onLoadMore();
	}

	private OnLoadMoreListener onLoadMoreListener;
	private View footer;
	private boolean loading = false;
	private boolean more = true;

	public LoadMoreListView(Context context)
	{
		super(context);
		init(context);
	}

	public LoadMoreListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	public LoadMoreListView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context)
	{
		footer = LayoutInflater.from(context).inflate(R.layout.load_more_footer, this, false);
		// Added here, before any adapter can be set, so every list has the footer. The footer row
		// is not selectable.
		addFooterView(footer, null, false);
		// The list listens to its own scrolling. A later setOnScrollListener call would replace
		// this and stop loading more.
		super.setOnScrollListener(this);
	}

	public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener)
	{
		this.onLoadMoreListener = onLoadMoreListener;
	}

	/**
	 * Only a list longer than the screen asks for more, and only when its last row shows.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
		// The footer counts in totalItemCount. loading stays true until onLoadMoreComplete, so
		// reaching the end asks only once.
		if (onLoadMoreListener != null && more && !loading && visibleItemCount < totalItemCount
				&& firstVisibleItem + visibleItemCount >= totalItemCount)
		{
			loading = true;
			onLoadMoreListener.onLoadMore();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
	}

	/**
	 * With more false the footer is hidden and the list stops asking.
	 */
	public void onLoadMoreComplete(boolean more)
	{
		loading = false;
		this.more = more;
		footer.findViewById(R.id.load_more_footer).setVisibility(more ? View.VISIBLE : View.GONE);
	}
}
