package com.bradalin.edriver.ui.driver;

import static host.Phone.texts;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.bradalin.edriver.R;
import com.chauffeur.backend.BackendServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class DriverListActivityTest extends DriverTabTestBase {
	private ListView lv;

	private View row(int position) {
		return lv.getAdapter().getView(position, null, lv);
	}

	@Test
	public void listRefreshCallAndDetail() {
		beijing();
		server.addCustomer(ME);
		BackendServer.Coupon coupon = server.addCoupon("c1", "20", "2099-12-31", ME);
		openMap(ME);
		tabs.getTabHost().setCurrentTabByTag("list");
		idle();
		lv = ((DriverListActivity) tabs.getLocalActivityManager().getActivity("list")).listView;
		ListAdapter rows = lv.getAdapter();
		assertEquals(3, rows.getCount()); // the pull-to-refresh header, then the nearest first
		assertEquals("李师傅|", texts(row(1)).substring(0, 4));
		View busy = row(1);
		assertEquals(View.INVISIBLE, busy.findViewById(R.id.make_phone).getVisibility());
		assertEquals("王师傅||距离 500米,代驾0次,驾龄 5年| |呼叫|", texts(row(2)));

		// 李 is free again: the refreshed list, reusing the row, offers the call
		server.drivers.get("8").status = 1;
		server.addDriver("10", "BJ010", "赵强", "13900000010", "1", 39.92, 116.40);
		row(0).performClick();
		idle();
		assertEquals(4, rows.getCount());
		assertEquals(View.VISIBLE, rows.getView(1, busy, lv).findViewById(R.id.make_phone).getVisibility());
		assertTrue(texts(row(3)).startsWith("赵师傅||距离: 1.11公里"));

		// Taken by someone else since the list came: the server refuses, nobody is dialled.
		server.drivers.get("10").status = 2;
		row(3).findViewById(R.id.make_phone).performClick();
		idle();
		assertEquals("司机正在忙碌", texts(ShadowAlertDialog.getLatestDialog().getWindow().getDecorView()).split("\\|")[1]);
		assertNull(started());

		row(2).findViewById(R.id.make_phone).performClick();
		idle();
		BackendServer.Order order = server.orders.values().iterator().next();
		assertEquals("7", order.driverId);
		assertEquals("北京市王府井大街1号", order.address);
		assertEquals(coupon.id, order.couponId);
		assertEquals("tel:13900000007", started().getDataString());

		lv.performItemClick(row(2), 2, 2);
		Intent detail = started();
		assertEquals(DriverInformationActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("7", detail.getStringExtra("driverId"));
	}
}
