/*
 * Exercises the booking tab end to end: the phone and address shown, choosing a pickup by typing
 * or from nearby places, submitting, and the 120-second lockout after a booking. It also covers
 * the offline retry and the order service's verification-code calls. The form tests first locate
 * in Beijing and open tab 1. pickup opens the address screen from the form, and reopen pauses and
 * resumes the main screen so the tab shows the pickup just chosen. What the app sent is read back
 * from the server's recorded bookings.
 */
package com.bradalin.edriver.ui.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.database.DatabaseUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;

import com.bradalin.edriver.R;
import com.bradalin.edriver.entry.OperationResult;
import com.bradalin.edriver.service.OrderService;
import com.bradalin.edriver.service.serviceimplement.OrderServiceImplement;
import com.bradalin.edriver.ui.MainActivity;
import com.bradalin.edriver.ui.TabScreenTestBase;
import com.quavetor.android.net.http.InvokeListener;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class BookingTest extends TabScreenTestBase {
	@Test
	public void booking() throws Exception {
		beijing();
		// Clearing the static pickup makes the form fall back to the located street, 王府井大街1号,
		// instead of any earlier pickup.
		ServiceOrderActivity.order_user_address = "";
		Activity a = tab(1);
		assertEquals(ME, text(a, R.id.layout_seriver_user_phone));
		assertEquals("王府井大街1号", text(a, R.id.layout_servier_user_address));

		// typed: too short refused, a full address taken and kept
		Activity pick = pickup(a);
		EditText typed = pick.findViewById(R.id.layout_serveir_order_address);
		typed.setText("南门");
		// Pressing next on the keyboard submits a typed address. Two characters are refused with a
		// toast.
		typed.onEditorAction(EditorInfo.IME_ACTION_NEXT);
		assertEquals("请您输入详细的地址", ShadowToast.getTextOfLatestToast());
		typed.setText("王府井大街1号南门");
		typed.onEditorAction(EditorInfo.IME_ACTION_NEXT);
		// An accepted address is written to the local user table under id 2, as well as shown on
		// the form.
		assertEquals("王府井大街1号南门", DatabaseUtils.stringForQuery(MainActivity.mysql, "select contact from user where id=2", null));
		assertEquals("王府井大街1号南门", reopen(a));

		a.findViewById(R.id.layout_servier_four).performClick();
		assertEquals("4", text(a, R.id.renshu_number));
		((SeekBar) a.findViewById(R.id.seekBar1)).setProgress(4);
		// Progress 4 on the slider shows 30 in the time field, and 30 is what is later sent as
		// startTime.
		assertEquals("30", text(a, R.id.layout_seriver_yuyuetime));

		// picked from the places found near the fix; the form keeps the party and the time
		pick = pickup(a);
		((EditText) pick.findViewById(R.id.layout_serveir_order_address)).setText("天安");
		// Idling lets the place search for the typed text finish. It returns one match, and
		// clicking that match makes its name the pickup.
		idle();
		ListView places = pick.findViewById(R.id.layout_seriver_order_listview);
		assertEquals(1, places.getCount());
		places.performItemClick(row(places, 0), 0, 0);
		assertEquals("天安门广场", reopen(a));
		assertEquals("4", text(a, R.id.renshu_number));
		assertEquals("30", text(a, R.id.layout_seriver_yuyuetime));
		a.findViewById(R.id.layout_seriver_submint).performClick();
		idle();
		Map<String, String> sent = server.bookings.get(0);
		assertEquals(ME, sent.get("mobile"));
		assertEquals("4", sent.get("num"));
		assertEquals("30", sent.get("startTime"));
		assertEquals("天安门广场", sent.get("address"));
		assertEquals("预约成功，客服将尽快与您联系", text(a, R.id.seriver_text_diaog));

		// 120 seconds before the next booking
		View submit = a.findViewById(R.id.layout_seriver_submint);
		// At 115 seconds the button still counts down with a single digit and cannot be clicked.
		// Five seconds later, at 120, its label and clickability are restored.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(115));
		assertTrue(text(a, R.id.layout_seriver_submint).matches("\\d秒后重新预约司机"));
		assertFalse(submit.isClickable());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals("确认预约", text(a, R.id.layout_seriver_submint));
		assertTrue(submit.isClickable());

		// the next booking sends the pickup then chosen
		typed = pickup(a).findViewById(R.id.layout_serveir_order_address);
		// The second booking carries the newly typed address, while the party of 4 chosen earlier
		// is kept.
		typed.setText("王府井大街1号南门");
		typed.onEditorAction(EditorInfo.IME_ACTION_NEXT);
		assertEquals("王府井大街1号南门", reopen(a));
		a.findViewById(R.id.layout_seriver_submint).performClick();
		idle();
		assertEquals("王府井大街1号南门", server.bookings.get(1).get("address"));
		assertEquals("4", server.bookings.get(1).get("num"));
	}

	@Test
	public void offlineTabWaitsForRetry() throws Exception {
		beijing();
		tab(0);
		// The current network is saved before it is removed, so it can be restored for the retry.
		// With no network, tab 1 shows only a retry button and no form.
		ConnectivityManager net = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = net.getActiveNetworkInfo();
		shadowOf(net).setActiveNetworkInfo(null);
		Activity a = showTab(main.get(), 1);
		assertNotNull(a.findViewById(R.id.retry_button));
		assertNull(a.findViewById(R.id.layout_seriver_submint));

		shadowOf(net).setActiveNetworkInfo(online);
		a.findViewById(R.id.retry_button).performClick();
		idle();
		assertEquals(ME, text(a, R.id.layout_seriver_user_phone));
	}

	@Test
	public void orderServiceSendsAndChecksTheCode() {
		beijing();
		String phone = "13800000002";
		// A one-element array lets the anonymous listener hand its result out. It holds either the
		// reply's result code or "fail" followed by the reason.
		final String[] result = new String[1];
		InvokeListener<OperationResult> listener = new InvokeListener<OperationResult>() {
			public void beginInvoke() {
			}

			public void cancelInvoke() {
			}

			public void failInvoke(Exception ex, String reason) {
				result[0] = "fail " + reason;
			}

			public void completeInvoke(OperationResult r) {
				result[0] = r.getResult();
			}
		};
		OrderService orders = new OrderServiceImplement();
		orders.sendVerifyCode(listener, phone, "1");
		idle();
		assertEquals("10", result[0]);
		// The code is taken from the last SMS the server sent to the number by dropping every
		// non-digit. Both calls must report 10.
		orders.checkVerifyCode(listener, phone, server.lastSms(phone).replaceAll("\\D", ""), "0");
		idle();
		assertEquals("10", result[0]);
	}

	private Activity pickup(Activity a) throws Exception {
		a.findViewById(R.id.service_address).performClick();
		return next(a);
	}

	/** Back on the booking tab after the pickup screen closed: the pickup shown. */
	private String reopen(Activity a) {
		// Pausing and resuming the main screen makes the booking tab show the pickup chosen on the
		// closed screen.
		main.pause().resume();
		idle();
		return text(a, R.id.layout_servier_user_address);
	}
}
