/*
 * Walks the member tab and each screen it opens: profile editing, account records, referred
 * friends, mileage choice and card top-up. The server data is seeded before the tab is shown. next
 * returns the screen a click on the member tab started. Each part checks both what that screen
 * shows and what the server holds afterwards. The figures follow from the seeds, so changing one
 * seed shifts several assertions.
 */
package com.bradalin.edriver.ui.user;

import static org.junit.Assert.*;

import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bradalin.edriver.R;
import com.bradalin.edriver.ui.TabScreenTestBase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MemberCentreTest extends TabScreenTestBase {

	@Test
	public void totalsProfileRecordsFriendsMileageAndRecharge() throws Exception {
		beijing();
		server.addCoupon("c1", "20", "2099-12-31", ME);
		server.addCoupon("c2", "10", "2000-01-01", ME);
		server.addRecord(ME, 100, "recharge");
		server.addRecord(ME, 20, "referral");
		server.addRecord(ME, -30, "order");
		server.addCustomer("13900000011").referrer = ME;
		server.customers.get("13900000011").name = "王五";
		server.addCustomer("13900000012").referrer = ME;
		server.addCard("66668888", 50);
		server.customers.get(ME).name = "张三";
		server.customers.get(ME).sex = "2";
		server.customers.get(ME).emergency = "13700000000";
		User_binding member = (User_binding) tab(3);
		assertEquals(ME, text(member, R.id.user_conten_text_phone));
		// The balance is the sum of the records, 100 + 20 - 30 = 90. Only the unexpired coupon is
		// counted.
		assertEquals("90", text(member, R.id.user_conten_layout_money));
		assertEquals("1", text(member, R.id.user_conten_layout_couponCount));

		member.findViewById(R.id.user_conten_layout_message).performClick();
		Membercenter profile = next(member);
		assertEquals("张三 13700000000", text(profile, R.id.user_conten_name) + " " + text(profile, R.id.user_conten_jinji_phone));
		// Sex 2 checks the woman button. Saving with the man button stores 1.
		assertTrue(((RadioButton) profile.findViewById(R.id.user_conten_woman)).isChecked());
		((TextView) profile.findViewById(R.id.user_conten_name)).setText("张小三");
		((RadioButton) profile.findViewById(R.id.user_conten_man)).setChecked(true);
		((TextView) profile.findViewById(R.id.user_conten_jinji_phone)).setText("1370000");
		profile.findViewById(R.id.user_conten_button).performClick();
		idle();
		// A seven-digit emergency number is refused, and the server keeps the old one.
		assertEquals("请输入正确的紧急联系人电话号码", ShadowToast.getTextOfLatestToast());
		assertEquals("13700000000", server.customers.get(ME).emergency);
		((TextView) profile.findViewById(R.id.user_conten_jinji_phone)).setText("13700000009");
		profile.findViewById(R.id.user_conten_button).performClick();
		idle();
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		assertTrue(profile.isFinishing());
		assertEquals("张小三 1 13700000009", server.customers.get(ME).name + " " + server.customers.get(ME).sex + " "
				+ server.customers.get(ME).emergency);

		member.findViewById(R.id.user_common_problems).performClick();
		AccountdetailsActivity account = next(member);
		ListView records = account.findViewById(R.id.accountdetil_layout_listview);
		assertEquals(3, records.getCount());
		// Rows come in reverse of the order the records were added, so the order record is first
		// and the recharge third. The sign and the amount sit in separate views.
		assertEquals("- ￥30", text(row(records, 0), R.id.textView3) + text(row(records, 0), R.id.textView2));
		assertEquals("+ ￥100", text(row(records, 2), R.id.textView3) + text(row(records, 2), R.id.textView2));
		// a reply with a decimal and an empty amount
		account.hande.obtainMessage(AccountdetailsActivity.ONEW, new JSONObject("{\"code\":\"10\",\"customerPayList\":["
				+ "{\"rechargeMoney\":\"12.5\",\"addTime\":\"\"},{\"rechargeMoney\":\"\",\"addTime\":\"\"}]}")).sendToTarget();
		idle();
		// The posted ONEW reply is appended after the three rows: 12.5 shows as a plus amount, and
		// an empty amount as - ￥0.
		assertEquals("+ ￥12.5", text(row(records, 3), R.id.textView3) + text(row(records, 3), R.id.textView2));
		assertEquals("- ￥0", text(row(records, 4), R.id.textView3) + text(row(records, 4), R.id.textView2));

		member.findViewById(R.id.user_conten_layout_recommended).performClick();
		RecommendedActivity friends = next(member);
		// 20 is the referral record's amount, and 2 is the number of customers whose referrer is
		// the user. A friend with no name is listed as 客户.
		assertEquals("20", text(friends, R.id.accountdetail_money));
		assertEquals("2", text(friends, R.id.tuijieren_id));
		ListView list = friends.findViewById(R.id.accountdetil_layout_listview);
		assertEquals("13900000011 王五", text(row(list, 0), R.id.recommen_phone) + " " + text(row(list, 0), R.id.recommen_name));
		assertEquals("客户", text(row(list, 1), R.id.recommen_name));

		member.findViewById(R.id.user_conten_layout_licheng).performClick();
		Mileage_exchange mileage = next(member);
		ListView miles = mileage.findViewById(R.id.userinformation_listview);
		assertEquals(10, miles.getCount());
		row(miles, 2).findViewById(R.id.radio_btn).performClick();
		row(miles, 4).findViewById(R.id.radio_btn).performClick();
		// After clicking rows 2 and 4, only row 4 is checked, so the choice is single across all
		// 10 rows.
		for (int i = 0; i < 10; i++)
			assertEquals(i == 4, ((RadioButton) row(miles, i).findViewById(R.id.radio_btn)).isChecked());

		member.findViewById(R.id.user_conten_chongchi).performClick();
		VIP_top_up_Activity topUp = next(member);
		TextView card = topUp.findViewById(R.id.user_top_up_edit_text);
		card.setText("66669999");
		topUp.findViewById(R.id.user_top_up_layoutbutton).performClick();
		idle();
		// An unknown card leaves the screen open. The seeded card worth 50 finishes it and raises
		// the balance from 90 to 140.
		assertEquals("充值卡无效或已被使用", ShadowToast.getTextOfLatestToast());
		assertFalse(topUp.isFinishing());
		card.setText("66668888");
		topUp.findViewById(R.id.user_top_up_layoutbutton).performClick();
		idle();
		assertEquals("充值成功，已充值50元", ShadowToast.getTextOfLatestToast());
		assertTrue(topUp.isFinishing());
		assertEquals(140, server.balance(ME));
	}
}
