/*
 * Connects XListViewBase's gestures to a listener: a pull-down refresh calls onRefresh, and a
 * pull-up or a footer click calls onLoadMore. With no listener set, the gestures only change the
 * list's header and footer display.
 */
package com.bradalin.edriver.ui.order.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The pull list of MyOrder's completed orders.
 */
public class XListView extends XListViewBase {

	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}

	private IXListViewListener listener;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	@Override
	void onPullRefresh() {
		if (listener != null) {
			listener.onRefresh();
		}
	}

	@Override
	void onPullLoadMore() {
		if (listener != null) {
			listener.onLoadMore();
		}
	}
}
