package com.quavetor.android.uicommon.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bradalin.edriver.R;

/**
 * A ListView whose header asks its listener to refresh when it is tapped, or pulled down further
 * than its own height and released. It shows the refreshing state until onRefreshComplete.
 */
public class PullToRefreshListView extends ListView
{
	public interface OnRefreshListener
	{
		public void onRefresh();
	}

	/**
	 * These values index LABELS, so their order must match the labels' order.
	 */
	private static final int TAP_TO_REFRESH = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;
	private static final int[] LABELS = { R.string.pull_to_refresh_tap_label, R.string.pull_to_refresh_pull_label,
			R.string.pull_to_refresh_release_label, R.string.pull_to_refresh_refreshing_label };

	private OnRefreshListener onRefreshListener;
	private View header;
	private TextView headerText;
	private ImageView headerImage;
	private ProgressBar headerProgress;
	private int headerPaddingTop;
	private int state;
	/** Where the pull started; -1 when no pull is going on. */
	private float startY = -1;

	public PullToRefreshListView(Context context)
	{
		super(context);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context)
	{
		header = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this, false);
		headerText = (TextView) header.findViewById(R.id.pull_to_refresh_text);
		headerImage = (ImageView) header.findViewById(R.id.pull_to_refresh_image);
		headerProgress = (ProgressBar) header.findViewById(R.id.pull_to_refresh_progress);
		// This is the padding at rest. Pulling adds to it, and lifting the finger restores it.
		headerPaddingTop = header.getPaddingTop();
		header.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				if (state != REFRESHING)
					refresh();
			}
		});
		// Needs the header's child views found above.
		setState(TAP_TO_REFRESH);
		addHeaderView(header, null, false);
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener)
	{
		this.onRefreshListener = onRefreshListener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			// A pull starts only while the top of the list shows and no refresh runs. Otherwise
			// startY stays -1 and moves are ignored.
			startY = (getFirstVisiblePosition() == 0 && state != REFRESHING) ? event.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (startY >= 0)
			{
				// The header follows half the finger's way down.
				int pull = Math.max(0, (int) (event.getY() - startY) / 2);
				// Integer halving: a 150 px drag gives a pull of 75 px, and an upward drag gives
				// 0.
				header.setPadding(header.getPaddingLeft(), headerPaddingTop + pull, header.getPaddingRight(), header.getPaddingBottom());
				// Past the header's own height, releasing refreshes. For a 60 px header that takes
				// a drag of at least 122 px.
				setState(pull > header.getHeight() ? RELEASE_TO_REFRESH : pull > 0 ? PULL_TO_REFRESH : TAP_TO_REFRESH);
			}
			break;
		case MotionEvent.ACTION_UP:
		// A cancelled gesture in the release state still refreshes, just like lifting the finger.
		case MotionEvent.ACTION_CANCEL:
			if (startY >= 0)
			{
				startY = -1;
				header.setPadding(header.getPaddingLeft(), headerPaddingTop, header.getPaddingRight(), header.getPaddingBottom());
				if (state == RELEASE_TO_REFRESH)
					refresh();
				else
					setState(TAP_TO_REFRESH);
			}
			break;
		}
		// The list still gets every event, so it scrolls as usual during a pull.
		return super.onTouchEvent(event);
	}

	private void refresh()
	{
		setState(REFRESHING);
		if (onRefreshListener != null)
			onRefreshListener.onRefresh();
	}

	/**
	 * Call this when the listener's refresh is done. Until then, taps and pulls are refused.
	 */
	public void onRefreshComplete()
	{
		setState(TAP_TO_REFRESH);
	}

	private void setState(int state)
	{
		this.state = state;
		headerText.setText(LABELS[state]);
		headerProgress.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
		headerImage.setVisibility(state == PULL_TO_REFRESH || state == RELEASE_TO_REFRESH ? View.VISIBLE : View.GONE);
		// The arrow turns up once releasing would refresh.
		headerImage.setRotation(state == RELEASE_TO_REFRESH ? 180 : 0);
	}
}
