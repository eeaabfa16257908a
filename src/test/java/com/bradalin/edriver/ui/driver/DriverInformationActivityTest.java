/*
 * Checks the driver detail screen reached by tapping a map marker. It covers the shown driver
 * data, reviews, the coupon count and choice, and the call confirmation that creates an order on
 * the fake server and dials. It also covers the blocked call to a busy driver and the app-version
 * rule for coupons. Every detail screen comes from `detail()`, which taps the marker whose snippet
 * is the driver id and builds the activity from the intent that tap started. Each test must
 * therefore set `map` through `openMap` first.
 */
package com.bradalin.edriver.ui.driver;

import static host.Phone.texts;
import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bradalin.edriver.R;
import com.chauffeur.backend.BackendServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class DriverInformationActivityTest extends DriverTabTestBase {
	/**
	 * Set by each test through `openMap`; `detail()` reads its markers.
	 */
	private DriverMapActivity map;

	/** Taps the map marker of the driver with that id and opens the screen it asks for. */
	private ActivityController<DriverInformationActivity> detail(String driverId) {
		// Markers carry the driver id as their snippet, and the loop taps each one that matches.
		DriverMapActivity.MyOverlay markers = markers(map);
		for (int i = 0; i < markers.getAllItem().size(); i++)
			if (markers.getItem(i).getSnippet().equals(driverId))
				markers.onTap(i);
		// `started()` takes the next intent the app started, here the one the marker tap produced.
		ActivityController<DriverInformationActivity> c = Robolectric.buildActivity(DriverInformationActivity.class, started()).setup();
		idle();
		return c;
	}

	private static String text(DriverInformationActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Confirms the call dialog; returns its message. */
	private String confirmCall(DriverInformationActivity a) {
		a.findViewById(R.id.call_button).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// The dialog text is read before the click, because confirming dismisses the dialog.
		String message = texts(dialog.getWindow().getDecorView());
		// `idle()` after confirming lets the order request and the dial intent complete before the
		// caller inspects `server.orders` or `started()`.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		return message;
	}

	@Test
	public void dataReviewsCouponChoiceAndCall() {
		beijing();
		server.addCustomer(ME);
		server.addReview("7", 4, "开车很稳", "13811112222");
		server.addCoupon("c1", "20", "2099-12-31", ME);
		BackendServer.Coupon ten = server.addCoupon("c2", "10", "2099-12-31", ME);
		map = openMap(ME);

		ActivityController<DriverInformationActivity> c = detail("7");
		DriverInformationActivity info = c.get();
		// Five fields joined by "|". The "500米" comes from `beijing()` placing driver 7 at 39.9145
		// against the fix at 39.91, since 0.0045 degrees of latitude is about 0.5 km.
		assertEquals("王建国|性别： 男  司机工号： BJ007|500米,|0|5年", text(info, R.id.driver_name) + "|" + text(info, R.id.driver_number_sex) + "|"
				+ text(info, R.id.driver_number) + "|" + text(info, R.id.driver_times) + "|" + text(info, R.id.driver_years));
		ListView reviews = (ListView) info.findViewById(R.id.layout_driver_list);
		assertEquals(1, reviews.getAdapter().getCount());
		// The reviewer's phone is masked in the middle: 13811112222 shows as 138****2222.
		assertTrue(texts(reviews.getAdapter().getView(0, null, reviews)).matches("138\\*{4}2222\\|.+\\|开车很稳\\|"));
		assertFalse(texts(info).contains("正在加载"));
		// Two coupons are bound to `ME`, so the count reads "2", and the first one, 20, is
		// preselected.
		assertEquals("2", text(info, R.id.layout_driver_information_youhuiq_conte));
		assertEquals("20", text(info, R.id.driver_inmoin_money));

		info.findViewById(R.id.chose_choose_coup).performClick();
		// The detail is paused while the coupon chooser is in front and resumed after the choice,
		// so that it redraws the amount as 10.
		c.pause();
		Choose_coupons choose = Robolectric.buildActivity(Choose_coupons.class, started()).setup().get();
		ListView coupons = (ListView) choose.findViewById(R.id.choose_count_layout_listview);
		assertEquals(2, coupons.getAdapter().getCount());
		View second = coupons.getAdapter().getView(1, null, coupons);
		assertEquals("10元优惠券|2099-12-31过期|", texts(second));
		second.findViewById(R.id.radio_btn).performClick();
		assertTrue(choose.isFinishing());
		c.resume();
		assertEquals("10", text(info, R.id.driver_inmoin_money));

		assertTrue(confirmCall(info).contains("您当前的位置是：北京市王府井大街1号，确定呼叫该司机吗？"));
		BackendServer.Order order = server.orders.values().iterator().next();
		// The order takes the id of the coupon picked in the chooser.
		assertEquals(ten.id, order.couponId);
		assertEquals("tel:13900000007", started().getDataString());

		// The busy driver can't be called.
		info = detail("8").get();
		// Driver 8 was set to status 2 in `beijing()`, so the screen reports the driver as busy.
		assertTrue(texts(info).contains("司机正在忙碌"));
		Dialog before = ShadowAlertDialog.getLatestDialog();
		info.findViewById(R.id.call_button).performClick();
		// The same latest dialog means the call button opened none.
		assertSame(before, ShadowAlertDialog.getLatestDialog());
	}

	/** Coupons go only to drivers whose app is newer than 2.1.3 (dots dropped, compared as a number). */
	@Test
	public void couponVersionRule() {
		beijing();
		server.addCustomer(ME);
		for (int i = 0; i < 3; i++)
			server.addCoupon("v" + i, "20", "2099-12-31", ME);
		// With dots dropped these become 209, 213, 214, 220 and 2100, so only indexes 2 to 4
		// exceed 213.
		String[] versions = { "2.0.9", "2.1.3", "2.1.4", "2.2.0", "2.10.0" };
		for (int i = 0; i < versions.length; i++)
			server.addDriver("2" + i, "BJ02" + i, "赵强", "1390000002" + i, "1", 39.92 + i / 100.0, 116.40).appVersion = versions[i];
		map = openMap(ME);
		for (int i = 0; i < versions.length; i++) {
			DriverInformationActivity info = detail("2" + i).get();
			boolean offered = i >= 2;
			assertEquals(versions[i], offered ? "20" : "亲，当前司机的版本不支持使用优惠券",
					text(info, offered ? R.id.driver_inmoin_money : R.id.layout_driver_information_youhuiq_keyong));
			confirmCall(info);
			// Orders are looked up by ids 1001 up, one per call in loop order. A driver who is
			// offered coupons expects coupon id i - 1 (1, 2, 3), and one who is not expects "0".
			assertEquals(versions[i], offered ? String.valueOf(i - 1) : "0", server.orders.get(String.valueOf(1001 + i)).couponId);
		}
	}
}
