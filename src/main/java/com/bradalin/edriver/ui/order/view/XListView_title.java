package com.bradalin.edriver.ui.order.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The pull list of MyOrder's placeholder row, with listener methods of their own names.
 */
public class XListView_title extends XListViewBase {

	/**
	 * Both methods are called from XListViewBase's pull handling, one for refreshing and one for
	 * loading more.
	 */
	public interface IXListViewListener_Title {
		public void onRefresh_Title();

		public void onLoadMore_Title();
	}

	private IXListViewListener_Title listener;

	public XListView_title(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setXListViewListener(IXListViewListener_Title listener) {
		this.listener = listener;
	}

	@Override
	void onPullRefresh() {
		// Null until setXListViewListener runs, and then a pull does nothing.
		if (listener != null) {
			listener.onRefresh_Title();
		}
	}

	@Override
	void onPullLoadMore() {
		if (listener != null) {
			listener.onLoadMore_Title();
		}
	}
}
