/*
 * Adds pull-to-refresh and load-more to a ListView by resizing a header's height and a footer's
 * bottom padding as the finger moves. onTouchEvent grows the header or footer and, on release,
 * either triggers onPullRefresh or onPullLoadMore and scrolls back. computeScroll animates those
 * scroll-backs through one shared Scroller, with scrollBackHeader choosing which part it moves.
 * The refreshing and loading flags stay set until stopRefresh or stopLoadMore is called, so a
 * repeat trigger is ignored meanwhile.
 */
package com.bradalin.edriver.ui.order.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;
import android.widget.TextView;

import com.bradalin.edriver.R;

/**
 * A list that refreshes when pulled down past its header (xlistview_header) and loads more when
 * pulled up past its footer (xlistview_footer) or when the footer is clicked.
 */
public abstract class XListViewBase extends ListView {

	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_LOADING = 2;
	/** How far the footer must be pulled up to load more. */
	private static final int PULL_LOAD_MORE_DELTA = 50;
	/**
	 * Finger movement is divided by this: a 90 px drag changes the header height or footer padding
	 * by 50 px.
	 */
	private static final float OFFSET_RADIO = 1.8f;

	private final Scroller scroller;
	/**
	 * -1 means no gesture is being tracked; it is reset on every release or cancel.
	 */
	private float lastY = -1;
	/**
	 * The one Scroller serves both parts, so starting a footer scroll-back redirects an unfinished
	 * header animation to the footer.
	 */
	private boolean scrollBackHeader;

	private final LinearLayout header;
	private final View headerView;
	private final int headerHeight;
	private boolean refreshing;

	private final LinearLayout footer;
	private final View footerView;
	private boolean pullLoadEnable;
	private boolean loading;
	private boolean footerAdded;

	public XListViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);

		// The header keeps its content's full height and shows only the bottom part of it that
		// fits the height pulled so far.
		header = new LinearLayout(context);
		header.setGravity(Gravity.BOTTOM);
		headerView = LayoutInflater.from(context).inflate(R.layout.xlistview_header, header, false);
		// The header content is measured once to learn its natural height, which is the threshold
		// for a refresh.
		headerView.measure(MeasureSpec.UNSPECIFIED,
				getChildMeasureSpec(MeasureSpec.UNSPECIFIED, 0, headerView.getLayoutParams().height));
		headerHeight = headerView.getMeasuredHeight();
		header.addView(headerView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, headerHeight));
		// The header wrapper starts at zero height, so it stays hidden until pulled.
		header.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		addHeaderView(header);
		setHeaderState(STATE_NORMAL);

		footer = new LinearLayout(context);
		footerView = LayoutInflater.from(context).inflate(R.layout.xlistview_footer, footer, false);
		footer.addView(footerView);
		footerView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// The footer content stays hidden until a caller enables loading more.
		setPullLoadEnable(false);
	}

	/** Pull down to refresh. */
	abstract void onPullRefresh();

	/** Pull up to load more. */
	abstract void onPullLoadMore();

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer is added on the first setAdapter call only, so setting a new adapter later
		// does not add it twice.
		if (!footerAdded) {
			footerAdded = true;
			addFooterView(footer);
		}
		super.setAdapter(adapter);
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		footerView.setVisibility(enable ? View.VISIBLE : View.GONE);
		if (enable) {
			setFooterState(STATE_NORMAL);
		}
	}

	public void stopRefresh() {
		if (refreshing) {
			refreshing = false;
			// The header state is reset before scrolling back, so the loading text is gone while
			// the header closes.
			setHeaderState(STATE_NORMAL);
			resetHeaderHeight();
		}
	}

	public void stopLoadMore() {
		if (loading) {
			loading = false;
			setFooterState(STATE_NORMAL);
		}
	}

	public void setRefreshTime(String time) {
		((TextView) headerView.findViewById(R.id.xlistview_header_time)).setText(time);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// A gesture whose down event was not seen here starts tracking from its first event, so
		// its first delta is zero.
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// The header responds only at the top of the list, and only when it is already open or
			// the finger moves down. A 36 px downward move adds 20 px of height.
			if (getFirstVisiblePosition() == 0 && (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
				setHeaderVisibleHeight((int) (deltaY / OFFSET_RADIO) + getHeaderVisibleHeight());
				if (!refreshing) {
					// Once the header is taller than its content it shows the ready state; a
					// running refresh keeps its loading display.
					setHeaderState(getHeaderVisibleHeight() > headerHeight ? STATE_READY : STATE_NORMAL);
				}
				// Keeps the list pinned to its first row while the header grows.
				setSelection(0);
			} else if (pullLoadEnable && getLastVisiblePosition() == getCount() - 1
					&& (footer.getPaddingBottom() > 0 || deltaY < 0)) {
				// An upward move has a negative delta, so the padding grows: deltaY -90 adds 50
				// px.
				setFooterBottom(footer.getPaddingBottom() - (int) (deltaY / OFFSET_RADIO));
			}
			break;
		// Any other action, such as up or cancel, ends the gesture: tracking resets and the header
		// and footer are settled.
		default:
			lastY = -1;
			if (getFirstVisiblePosition() == 0) {
				// Releasing with the header taller than its content starts a refresh. The height
				// is then reset to the content height, not to zero.
				if (!refreshing && getHeaderVisibleHeight() > headerHeight) {
					refreshing = true;
					setHeaderState(STATE_LOADING);
					onPullRefresh();
				}
				resetHeaderHeight();
			}
			if (getLastVisiblePosition() == getCount() - 1) {
				// The footer must be pulled up more than PULL_LOAD_MORE_DELTA px for a release to
				// load more; a smaller pull just springs back.
				if (pullLoadEnable && footer.getPaddingBottom() > PULL_LOAD_MORE_DELTA) {
					startLoadMore();
				}
				resetFooterHeight();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		// computeScrollOffset returns false once the 400 ms animation ends, which stops the redraw
		// loop.
		if (scroller.computeScrollOffset()) {
			if (scrollBackHeader) {
				setHeaderVisibleHeight(scroller.getCurrY());
			} else {
				setFooterBottom(scroller.getCurrY());
			}
			postInvalidate();
		}
		super.computeScroll();
	}

	private void startLoadMore() {
		// Guards both the pull and the footer click, so load-more cannot start twice or while
		// disabled.
		if (pullLoadEnable && !loading) {
			loading = true;
			setFooterState(STATE_LOADING);
			onPullLoadMore();
		}
	}

	private int getHeaderVisibleHeight() {
		return header.getLayoutParams().height;
	}

	private void setHeaderVisibleHeight(int height) {
		ViewGroup.LayoutParams lp = header.getLayoutParams();
		// Negative heights are clamped to zero, because an upward drag can make the computed
		// height negative.
		lp.height = Math.max(height, 0);
		header.setLayoutParams(lp);
	}

	/** Scrolls the header back: fully away, or to its own height while refreshing. */
	private void resetHeaderHeight() {
		int height = getHeaderVisibleHeight();
		// Nothing to do if the header is closed, or if it is refreshing and no taller than its
		// content. Example: refreshing at 300 with content 120 scrolls by -180 over 400 ms.
		if (height == 0 || (refreshing && height <= headerHeight)) {
			return;
		}
		int finalHeight = refreshing ? headerHeight : 0;
		scrollBackHeader = true;
		scroller.startScroll(0, height, 0, finalHeight - height, 400);
		invalidate();
	}

	private void setFooterBottom(int bottom) {
		// Negative padding is clamped to zero, as for the header height.
		footer.setPadding(0, 0, 0, Math.max(bottom, 0));
		// During a load the footer keeps its loading display while the padding changes.
		if (pullLoadEnable && !loading) {
			setFooterState(bottom > PULL_LOAD_MORE_DELTA ? STATE_READY : STATE_NORMAL);
		}
	}

	private void resetFooterHeight() {
		int bottom = footer.getPaddingBottom();
		if (bottom > 0) {
			scrollBackHeader = false;
			// Scrolls the padding from its current value down to zero; the footer's state text is
			// updated on each step through setFooterBottom.
			scroller.startScroll(0, bottom, 0, -bottom, 400);
			invalidate();
		}
	}

	private void setHeaderState(int state) {
		View arrow = headerView.findViewById(R.id.xlistview_header_arrow);
		arrow.setVisibility(state == STATE_LOADING ? View.INVISIBLE : View.VISIBLE);
		// The arrow turns 180 degrees in the ready state to show that releasing will refresh.
		arrow.setRotation(state == STATE_READY ? 180 : 0);
		headerView.findViewById(R.id.xlistview_header_progressbar)
				.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
		((TextView) headerView.findViewById(R.id.xlistview_header_hint_textview)).setText(
				state == STATE_NORMAL ? R.string.xlistview_header_hint_normal
						: state == STATE_READY ? R.string.xlistview_header_hint_ready
								: R.string.xlistview_header_hint_loading);
	}

	private void setFooterState(int state) {
		TextView hint = (TextView) footerView.findViewById(R.id.xlistview_footer_hint_textview);
		// The hint is hidden while loading and the progress bar is shown in its place; both the
		// normal and loading states use the normal text.
		hint.setVisibility(state == STATE_LOADING ? View.INVISIBLE : View.VISIBLE);
		hint.setText(state == STATE_READY ? R.string.xlistview_footer_hint_ready
				: R.string.xlistview_footer_hint_normal);
		footerView.findViewById(R.id.xlistview_footer_progressbar)
				.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
	}
}
