package com.bradalin.edriver.ui.user;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.provider.Telephony;
import android.widget.EditText;
import android.widget.TextView;

import com.bradalin.edriver.R;
import com.bradalin.edriver.ui.MainActivity;
import com.bradalin.edriver.ui.TabScreenTestBase;
import com.bradalin.edriver.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Registration by SMS code from each screen that offers it, and the checks it rests on. */
public class RegistrationTest extends TabScreenTestBase {
	private static final String PHONE = "13900138000";

	@Test
	public void memberTab() throws Exception {
		// Once bound, tab 3 shows the member centre.
		Activity a = register(unbound(3));
		assertEquals("会员中心", text(a, R.id.top_bar_title));
		assertEquals(PHONE, text(a, R.id.user_conten_text_phone));
	}

	@Test
	public void bookingTab() throws Exception {
		Activity a = register(unbound(1));
		assertEquals(PHONE, text(a, R.id.layout_seriver_user_phone));
	}

	@Test
	public void ordersTab() throws Exception {
		Activity a = register(unbound(2));
		assertEquals("已完成", text(a, R.id.myorder_off));
	}

	@Test
	public void topUpButton() throws Exception {
		Activity driver = unbound(0);
		driver.findViewById(R.id.btn_top_up).performClick();
		// The top-up screen closes itself once the phone is bound.
		assertTrue(register(next(driver)).isFinishing());
	}

	@Test
	public void phoneCheckAndMd5() {
		assertTrue(Utils.isMobileNO(PHONE));
		// Eleven digits starting with 1 pass. Ten digits, a leading 2 and an empty string are
		// refused.
		assertFalse(Utils.isMobileNO("1390013800"));
		assertFalse(Utils.isMobileNO("23900138000"));
		assertFalse(Utils.isMobileNO(""));
		// This is the standard MD5 test value for "abc".
		assertEquals("900150983cd24fb0d6963f7d28e17f72", Utils.getMd5("abc"));
		// salted; the first byte 0x0e keeps its leading 0
		assertEquals("0e33c050ffe9c31c4908c2df73d0b7ec", Utils.md5(PHONE));
	}

	/** The main tabs, located in served Beijing, no phone bound yet; the screen on tab i. */
	private Activity unbound(int i) {
		beijing();
		// With an empty phone, the tabs show the registration form.
		return tab(i, "");
	}

	/** A bad number refused, the code asked for, a wrong code refused, the SMS's code bound. */
	private Activity register(Activity a) {
		EditText phone = a.findViewById(R.id.user_binding_), code = a.findViewById(R.id.service_verify_code_text);
		TextView ask = a.findViewById(R.id.user_binding_button);
		phone.setText("23900138000");
		ask.performClick();
		idle();
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		phone.setText(PHONE);
		ask.performClick();
		idle();
		assertEquals("验证码已发送，请注意查收短信", ShadowToast.getTextOfLatestToast());
		// The ask button turns into a countdown in seconds.
		assertTrue(ask.getText().toString().matches("\\d+秒"));
		String text = server.lastSms(PHONE), sent = text.replaceAll("\\D", "");
		// Adding 1000 always changes the number, so this code is wrong.
		code.setText(String.valueOf(Integer.parseInt(sent) + 1000));
		a.findViewById(R.id.user_binding_code_button).performClick();
		idle();
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		// The incoming SMS fills the code field by itself.
		sms(text);
		assertEquals(sent, code.getText().toString());
		a.findViewById(R.id.user_binding_code_button).performClick();
		idle();
		assertTrue(server.customers.containsKey(PHONE));
		assertEquals(PHONE, MainActivity.USERPHONT);
		// Binding writes the phone to row 1 of the local user table and to the static USERPHONT.
		assertEquals(PHONE, DatabaseUtils.stringForQuery(MainActivity.mysql, "select phone from user where id=1", null));
		// kept in the app's private database, not on shared storage
		assertEquals(app.getDatabasePath("daijia.db").getPath(), MainActivity.mysql.getPath());
		return a;
	}

	/** An SMS arriving as the phone hands it on: a GSM deliver PDU in UCS-2. */
	private void sms(String body) {
		// Big-endian UTF-16 matches UCS-2 for these characters. The length byte counts octets, so
		// a body must stay within 140 octets (70 characters), and the cast would wrap above 255.
		byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		// no SMSC, SMS-DELIVER, from 10086, PID 0, UCS-2, 2024-01-15 10:30:00, length
		pdu.writeBytes(new byte[] { 0, 4, 5, (byte) 0x81, 0x01, (byte) 0x80, (byte) 0xf6, 0, 8,
				0x42, 0x10, 0x51, 0x01, 0x03, 0, 0, (byte) text.length });
		pdu.writeBytes(text);
		// The "3gpp" format makes the platform parse the PDU as GSM.
		app.sendBroadcast(new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
				.putExtra("pdus", new Object[] { pdu.toByteArray() }).putExtra("format", "3gpp"));
		idle();
	}
}
