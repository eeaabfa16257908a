/*
 * Tests the orders tab. Finished orders are paged ten at a time with "more", and an in-progress
 * order shows its driver. An order's detail shows the fare and takes a review, after which the
 * list shows the order as reviewed. `call()` makes the fake server take a call from `ME`, so each
 * test builds orders in order ids from 1001 up. The last test shows a disconnected session
 * offering a retry that loads the list.
 */
package com.bradalin.edriver.ui.order;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bradalin.edriver.R;
import com.bradalin.edriver.SystemSession;
import com.bradalin.edriver.entry.DriverEntry;
import com.bradalin.edriver.ui.TabScreenTestBase;
import com.bradalin.edriver.ui.driver.DriverMapActivity;
import com.bradalin.edriver.ui.order.view.XListView;

import java.net.URL;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MyOrderTest extends TabScreenTestBase {

	/** The driver takes a call of ours (an order in progress). */
	private void call() throws Exception {
		new URL("http://127.0.0.1/app/location/upload?areaId=1&driverId=7&mobile=" + ME).openStream().close();
	}

	@Test
	public void ordersPagedInProgressDetailAndReview() throws Exception {
		Order_message.IFPINGJIA = true;
		beijing();
		server.setPrices("1", "10", "20", "5", "30", "20");
		server.addPrice("1", "00:00", "24:00", "39");
		for (int i = 0; i < 12; i++) {
			call();
			server.finishOrder(String.valueOf(1001 + i), 12, 30);
		}
		MyOrder my = (MyOrder) tab(2);
		XListView list = my.findViewById(R.id.myordoer_listview);
		// A page of ten orders plus the list's header and footer.
		assertEquals(12, list.getCount()); // ten orders, header and footer
		assertEquals("订单号1012", text(row(list, 0), R.id.myorder_driverid));
		assertEquals("司机工号：BJ007", text(row(list, 0), R.id.myorder_driverno));
		// The footer's first child is the load-more view.
		View more = ((ViewGroup) list.getAdapter().getView(list.getCount() - 1, null, list)).getChildAt(0);
		more.performClick();
		idle();
		// The second page adds the last two orders; the oldest, 1001, ends at row 11.
		assertEquals(14, list.getCount());
		assertEquals("订单号1001", text(row(list, 11), R.id.myorder_driverid));
		more.performClick();
		idle();
		// A third request finds nothing, toasts and leaves the count as it was.
		assertEquals("没有更多的信息", ShadowToast.getTextOfLatestToast());
		assertEquals(14, list.getCount());

		my.findViewById(R.id.myorder_on).performClick();
		idle();
		// No order is in progress yet, so the in-progress view only toasts.
		assertEquals("您还没有呼叫司机", ShadowToast.getTextOfLatestToast());
		call();
		// the driver on the way is not among the map's nearby drivers: no distance, the rest shows
		DriverMapActivity.driverEntries = new ArrayList<DriverEntry>();
		my.findViewById(R.id.myorder_layout_imageView).performClick();
		idle();
		assertEquals(View.VISIBLE, my.findViewById(R.id.linerlayout_jingzin).getVisibility());
		assertEquals("王师傅", text(my, R.id.myorder_driver_name));
		assertEquals("BJ007", text(my, R.id.myorder_text_id));
		my.findViewById(R.id.myorder_layout_call_driver).performClick();
		assertEquals("tel:13900000007", shadowOf(app).getNextStartedActivity().getDataString());

		my.findViewById(R.id.myorder_off).performClick();
		// Position 1 because the header occupies position 0.
		list.performItemClick(row(list, 0), 1, 0);
		Order_message detail = next(my);
		assertEquals("王师傅", text(detail, R.id.order_message_name));
		assertEquals("￥39", text(detail, R.id.order_message_statepice));
		assertEquals("12.0公里（￥20）", text(detail, R.id.order_message_km_pice));
		assertEquals("￥79", text(detail, R.id.order_message_preferential_shifu));
		assertEquals("￥79", text(detail, R.id.order_message_preferential_zongji));
		// No star given: sent as one star.
		((RatingBar) detail.findViewById(R.id.ratingbar_Indicator)).setRating(0);
		((TextView) detail.findViewById(R.id.order_editext)).setText("准时，开得稳");
		detail.findViewById(R.id.order_out_seriver_submint).performClick();
		idle();
		// A rating of 0 goes to the server as review type "1".
		assertEquals("1", server.orders.get("1012").reviewType);
		assertEquals("准时，开得稳", server.orders.get("1012").reviewContent);
		assertEquals("准时，开得稳", text(detail, R.id.order_message_reviewContent));
		// Once reviewed, the submit button is hidden.
		assertEquals(View.GONE, detail.findViewById(R.id.order_out_seriver_submint).getVisibility());

		// Back on the list, page one is reloaded and the order shows as reviewed.
		detail.finish();
		// Pausing and resuming the main tabs reloads page one, back to 12 rows.
		main.pause().resume();
		idle();
		assertEquals(12, list.getCount());
		// Row 0 is order 1012, now reviewed, so its marker is hidden, while row 1 still shows it.
		assertEquals(View.INVISIBLE, row(list, 0).findViewById(R.id.myorder_list_item_pingjia).getVisibility());
		assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.myorder_list_item_pingjia).getVisibility());
		list.performItemClick(row(list, 0), 1, 0);
		detail = next(my);
		assertEquals("准时，开得稳", text(detail, R.id.order_message_reviewContent));
		// A reviewed order's detail shows the saved text and no rating bar.
		assertEquals(View.GONE, detail.findViewById(R.id.ratingbar_Indicator).getVisibility());
	}

	@Test
	public void unconnectedSessionOffersRetry() throws Exception {
		Order_message.IFPINGJIA = true;
		beijing();
		call();
		server.finishOrder("1001", 12, 30);
		// Opening tab 0 first creates the main tabs, so the session can be marked disconnected
		// before the orders tab is shown.
		tab(0);
		SystemSession.getSession().setConnected(false);
		MyOrder my = (MyOrder) showTab(main.get(), 2);
		// Retry loads the list despite the disconnected session.
		my.findViewById(R.id.retry_button).performClick();
		idle();
		XListView list = my.findViewById(R.id.myordoer_listview);
		assertEquals("订单号1001", text(row(list, 0), R.id.myorder_driverid));
	}
}
