/*
 * Runs small list activities under Robolectric to check the library's refresh and paging screens.
 * Refreshing and Batch load rows synchronously inside loadList. They call beginInvoke and then
 * completeInvoke, or failInvoke or cancelInvoke through ended when the static outcome asks for it.
 * The tests flip outcome between taps or scrolls. Group checks that pressing back on a navigation
 * group's root child leaves the group.
 */
package com.quavetor.android.uicommon.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.bradalin.edriver.R;
import com.quavetor.android.net.http.InvokeListener;
import com.quavetor.android.uicommon.adapter.UniversalListAdapter;
import com.quavetor.android.uicommon.entry.ListResultWrapper;
import com.quavetor.android.uicommon.view.LoadMoreListView;
import com.quavetor.android.uicommon.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ListActivityTest {
	static class Rows extends UniversalListAdapter<String> {
		Rows(Context context) { super(context, android.R.layout.simple_list_item_1); }
		/**
		 * The platform's simple_list_item_1 row is a single TextView, so the cast holds.
		 */
		protected void render(String item, View view, int position) { ((TextView) view).setText(item); }
	}

	/** Ends a load begun while it is set: "fail" or "cancel"; "empty" answers no rows. */
	static String outcome;

	/** True when the load ended by the outcome set. */
	static boolean ended(InvokeListener<?> listener) {
		if ("fail".equals(outcome))
			listener.failInvoke(new Exception(), "down");
		else if ("cancel".equals(outcome))
			listener.cancelInvoke();
		// Any value other than null or "empty" counts as ended, with "fail" and "cancel" first
		// calling their listener method.
		return outcome != null && !"empty".equals(outcome);
	}

	/** Each load answers "r<load>-0" and "r<load>-1" (none while outcome is "empty"). */
	public static class Refreshing extends RefreshLoadListViewActivity<String> {
		/**
		 * Counts loadList calls, so the row text shows which load filled the list.
		 */
		int loads;
		protected void onCreate(Bundle state) {
			super.onCreate(state);
			listAdapter = new Rows(this);
			prepareForLoadList(listAdapter);
			loadList();
		}
		protected void loadList() {
			loads++;
			beginInvoke();
			if (ended(this)) return;
			List<String> rows = new ArrayList<>();
			for (int i = 0; !"empty".equals(outcome) && i < 2; i++) rows.add("r" + loads + "-" + i);
			// The total passed is the number of rows in this load, 2 or 0.
			completeInvoke(new ListResultWrapper<String>((long) rows.size(), rows));
		}
	}

	/** 25 rows in pages of pageSize; page n holds "p<n>-<i>". */
	public static class Batch extends BatchLoadListViewActivity<String> {
		protected void onCreate(Bundle state) {
			super.onCreate(state);
			listAdapter = new Rows(this);
			prepareForLoadList(listAdapter);
			loadList();
		}
		protected void loadList() {
			beginInvoke();
			if (ended(this)) return;
			List<String> rows = new ArrayList<>();
			// Page n holds items from (n-1)*pageSize up to 25. With the page size of 10 the test
			// shows, page 3 stops after i=4, since 20+5 is 25, giving 25 rows over three pages.
			for (int i = 0; i < pageSize && (nextPageNumber - 1) * pageSize + i < 25; i++) rows.add("p" + nextPageNumber + "-" + i);
			completeInvoke(new ListResultWrapper<String>(25L, rows));
		}
	}

	/** A group whose root child is the refreshing list. */
	public static class Group extends NavigationItemActivity {
		protected void onCreate(Bundle state) {
			super.onCreate(state);
			// The list runs as the group's first child, under the key "list".
			startChildActivity("list", new Intent(this, Refreshing.class));
		}
	}

	@Test
	public void refreshLoadListFillsAndRefreshesOnHeaderTap() {
		Refreshing activity = Robolectric.setupActivity(Refreshing.class);
		PullToRefreshListView list = activity.findViewById(R.id.list_view);
		assertEquals("[r1-0, r1-1]", activity.listAdapter.getDataCollection().toString());
		// Position 0 of the wrapping adapter is the pull-to-refresh header, and a tap on it
		// reloads the list.
		View header = ((HeaderViewListAdapter) list.getAdapter()).getView(0, null, list);
		header.performClick();
		assertEquals("[r2-0, r2-1]", activity.listAdapter.getDataCollection().toString());
		// a failed or cancelled refresh leaves the header ready for the next one
		for (String end : new String[] { "fail", "cancel" }) {
			outcome = end;
			header.performClick();
			outcome = null;
			header.performClick();
		}
		// Loads 3 and 5 end by fail and cancel, and loads 4 and 6 complete, so the rows come from
		// load 6.
		assertEquals("[r6-0, r6-1]", activity.listAdapter.getDataCollection().toString());
		// a refresh with no rows empties the list and says so
		outcome = "empty";
		header.performClick();
		outcome = null;
		assertEquals(0, activity.listAdapter.getCount());
		assertEquals(activity.getString(R.string.common_no_data),
				((TextView) activity.findViewById(R.id.list_empty_item)).getText().toString());
		assertEquals(activity.getString(R.string.pull_to_refresh_tap_label),
				((TextView) header.findViewById(R.id.pull_to_refresh_text)).getText().toString());
	}

	@Test
	public void backOnTheGroupsRootListLeavesTheGroup() {
		ActivityInfo list = new ActivityInfo();
		list.name = Refreshing.class.getName();
		list.packageName = RuntimeEnvironment.getApplication().getPackageName();
		// The child activity is added to the package manager so the group's intent for it
		// resolves.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addOrUpdateActivity(list);
		Group group = Robolectric.setupActivity(Group.class);
		group.onBackPressed();
		assertTrue(group.isFinishing());
	}

	@Test
	public void batchLoadListAppendsPagesAtTheEnd() {
		Batch activity = Robolectric.setupActivity(Batch.class);
		LoadMoreListView list = activity.findViewById(R.id.list_view);
		assertEquals(10, activity.listAdapter.getCount());
		// a failed or cancelled page leaves the footer asking again
		for (String end : new String[] { "fail", "cancel" }) {
			outcome = end;
			// First visible 5 plus 6 visible reaches the 11 items (10 rows and the footer), which
			// asks for the next page.
			list.onScroll(list, 5, 6, 11);
		}
		outcome = null;
		list.onScroll(list, 5, 6, 11);
		assertEquals(20, activity.listAdapter.getCount());
		// Item 10 is page 2's first row: the failed and cancelled tries did not move on to page 3.
		assertEquals("p2-0", activity.listAdapter.getItem(10));
		// Page 3 adds 5 rows, making 25; the next scroll reaches the end again but adds nothing.
		list.onScroll(list, 15, 6, 21);
		list.onScroll(list, 20, 6, 26);
		assertEquals(25, activity.listAdapter.getCount());
		// Position 25 follows the 25 rows, so it is the footer, hidden once all rows are in.
		View footer = ((HeaderViewListAdapter) list.getAdapter()).getView(25, null, list);
		assertEquals(View.GONE, footer.findViewById(R.id.load_more_footer).getVisibility());
	}
}
