package com.bradalin.edriver.ui.driver;

import static host.Phone.texts;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bradalin.edriver.R;
import com.bradalin.edriver.entry.DriverEntry;
import com.chauffeur.backend.BackendServer;

import host.Phone;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Locale;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class DriverListActivityTest extends DriverTabTestBase {
	private ListView lv;

	private View row(int position) {
		return lv.getAdapter().getView(position, null, lv);
	}

	private DriverListActivity openList() {
		tabs.getTabHost().setCurrentTabByTag("list");
		idle();
		DriverListActivity list = (DriverListActivity) tabs.getLocalActivityManager().getActivity("list");
		lv = list.listView;
		return list;
	}

	@Test
	public void listRefreshCallAndDetail() throws Exception {
		beijing();
		server.addCustomer(ME);
		BackendServer.Coupon coupon = server.addCoupon("c1", "20", "2099-12-31", ME);
		server.drivers.get("7").face = "http://www.chauffeur.example/face/7.png";
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB), "png", png);
		server.putFile("/face/7.png", png.toByteArray());
		openMap(ME);
		DriverListActivity list = openList();
		ListAdapter rows = lv.getAdapter();
		assertEquals(3, rows.getCount()); // the pull-to-refresh header, then the nearest first
		assertEquals("李师傅|", texts(row(1)).substring(0, 4));
		View busy = row(1);
		assertEquals(View.INVISIBLE, busy.findViewById(R.id.make_phone).getVisibility());
		assertEquals("王师傅||距离 500米,代驾0次,驾龄 5年| |呼叫|", texts(row(2)));
		// 王's photo, still loading when his row is reused for 李, stays off 李's row
		View reused = rows.getView(2, null, lv);
		rows.getView(1, reused, lv);
		idle();
		assertEquals(R.drawable.icons, shadowOf(((ImageView) reused.findViewById(R.id.driver_image)).getDrawable()).getCreatedFromResId());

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

		// Nobody near any more: the refresh empties the list and says so.
		server.drivers.clear();
		row(0).performClick();
		idle();
		assertEquals(1, rows.getCount());
		assertEquals(View.VISIBLE, list.findViewById(R.id.list_empty_item).getVisibility());
		assertEquals("很抱歉，您附近暂时没有代驾司机", ((TextView) list.findViewById(R.id.list_empty_textview)).getText().toString());

		// The server is gone, then the network too: the failed refresh meets the no-network screen.
		server.stop();
		list.findViewById(R.id.list_empty_button).performClick();
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		list.findViewById(R.id.list_empty_button).performClick();
		idle();
		assertTrue(texts(list).startsWith(app.getString(R.string.common_network_not_available) + "|"));
	}

	/** A comma-decimal locale and a driving age given as a whole number, in the list and the detail. */
	@Test
	public void commaLocaleAndWholeAge() throws Exception {
		Locale given = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		try {
			beijing();
			openMap(ME);
			openList();
			assertEquals("王师傅||距离 500米,代驾0次,驾龄 5年| |呼叫|", texts(row(2)));
			((DriverEntry) lv.getItemAtPosition(2)).setDriverAge("5"); // the server's "5.0" as a whole number
			assertEquals("王师傅||距离 500米,代驾0次,驾龄 5年| |呼叫|", texts(row(2)));
			lv.performItemClick(row(2), 2, 2);
			DriverInformationActivity info = (DriverInformationActivity) Phone.open(started());
			assertEquals("500米,|5年", ((TextView) info.findViewById(R.id.driver_number)).getText() + "|"
					+ ((TextView) info.findViewById(R.id.driver_years)).getText());
		} finally {
			Locale.setDefault(given);
		}
	}
}
