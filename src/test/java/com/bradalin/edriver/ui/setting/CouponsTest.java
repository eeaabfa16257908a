/*
 * Checks the coupon list reached from the member tab, and activation by code. Five coupons are
 * seeded: four owned by the user in different states and one unowned. The list must show only the
 * four owned ones, each with a status text for its state. Activating a wrong code and then the
 * unowned coupon's code should change the list only the second time.
 */
package com.bradalin.edriver.ui.setting;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bradalin.edriver.R;
import com.bradalin.edriver.ui.TabScreenTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class CouponsTest extends TabScreenTestBase {

	/**
	 * Joins the amount and status text of row i, giving strings such as 20 2099-12-31过期.
	 */
	private static String state(ListView list, int i) {
		View row = row(list, i);
		return text(row, R.id.coupoayns_layout_mone) + " " + text(row, R.id.counpon_listvew_layouttext);
	}

	@Test
	public void eachStateAndActivation() throws Exception {
		beijing();
		server.addCoupon("c1", "20", "2099-12-31", ME);
		// State 1 reads as used and state 3 as in use. An unset state shows the expiry date, or
		// expired once the date is past.
		server.addCoupon("c2", "10", "2099-12-31", ME).state = 1;
		server.addCoupon("c3", "15", "2000-01-01", ME);
		server.addCoupon("c4", "30", "2099-12-31", ME).state = 3;
		server.addCoupon("866688", "50", "2099-06-30", null);
		Activity member = tab(3);
		member.findViewById(R.id.user_conten_coumpes_jihuo).performClick();
		CouponsActivity coupons = next(member);
		ListView list = coupons.findViewById(R.id.coupons_layout_listview);
		assertEquals(4, list.getCount());
		assertEquals("20 2099-12-31过期", state(list, 0));
		assertEquals("10 已使用", state(list, 1));
		assertEquals("15 已过期", state(list, 2));
		assertEquals("30 正在使用", state(list, 3));

		TextView code = coupons.findViewById(R.id.coupons_layout_editext);
		code.setText("866699");
		coupons.findViewById(R.id.conpons_layout_btn).performClick();
		idle();
		assertEquals("优惠码无效或已被使用", ShadowToast.getTextOfLatestToast());
		assertEquals(4, list.getCount());
		code.setText("866688");
		coupons.findViewById(R.id.conpons_layout_btn).performClick();
		idle();
		assertEquals("优惠券激活成功", ShadowToast.getTextOfLatestToast());
		assertEquals("", code.getText().toString());
		// The coupon added fifth is stored under key 5 and now belongs to the user. It is appended
		// as the list's fifth row.
		assertEquals(ME, server.coupons.get("5").owner);
		assertEquals(5, list.getCount());
		assertEquals("50 2099-06-30过期", state(list, 4));
	}
}
