/*
 * Tests one-tap calling from the map. Without a bound phone the button leads to registration. With
 * a bound phone, an order for the nearest free driver is placed and the waiting screen counts
 * down. A pushed reply broadcast shows the accepting driver and lets the user dial. Shaking, fed
 * as accelerometer events, places the call too, and with no reply before the countdown ends the
 * waiting screen closes and dials the hotline.
 */
package com.bradalin.edriver.ui.driver;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.bradalin.edriver.R;
import com.bradalin.edriver.ui.MainActivity;
import com.bradalin.edriver.ui.user.RegisteredActivity;
import com.chauffeur.backend.BackendServer;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

public class OneTapCallTest extends DriverTabTestBase {
	/**
	 * Asserts the next started intent opens the waiting screen and builds it from that intent so
	 * its extras reach the activity.
	 */
	private ActivityController<ToCallDriverActivity> waiting() {
		Intent intent = started();
		assertEquals(ToCallDriverActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(ToCallDriverActivity.class, intent).setup();
	}

	private String text(ToCallDriverActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void buttonCallsAndThePushedReplyShowsTheDriver() {
		beijing();
		DriverMapActivity map = openMap("");
		map.findViewById(R.id.driver_map_call_hujiao).performClick();
		// The empty phone sends the user to registration, and no order is placed.
		assertEquals(RegisteredActivity.class.getName(), started().getComponent().getClassName());
		assertTrue(server.orders.isEmpty());

		server.addCustomer(ME);
		MainActivity.USERPHONT = ME;
		map.findViewById(R.id.driver_map_call_hujiao).performClick();
		idle();
		BackendServer.Order order = server.orders.values().iterator().next();
		// Driver 7 gets the order even though busy driver 8 is nearer.
		assertEquals("7", order.driverId);
		// The order carries the push registration id so the reply can reach this device.
		assertEquals(MainActivity.Registrationld, order.pushId);
		ToCallDriverActivity wait = waiting().get();
		assertEquals("我在:王府井大街1号附近", text(wait, R.id.alerr_btn_cancel));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// After two seconds the countdown reads 57 or 58; the pattern allows for when the first
		// tick lands.
		assertTrue(text(wait, R.id.alert_dialog_text).matches("5[78]"));

		String reply = "王建国师傅已接单【一键呼叫】司机电话:13900000007";
		// The reply is sent as a JPush message broadcast; the screen keeps the text before 【 as
		// its title.
		app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_MESSAGE, reply));
		idle();
		assertEquals("王建国师傅已接单", text(wait, R.id.alerr_btn_cancel));
		assertEquals(View.GONE, wait.findViewById(R.id.alert_relativelayout).getVisibility());
		wait.findViewById(R.id.alert_dialog_call_driver).performClick();
		assertEquals("tel:13900000007", started().getDataString());
	}

	@Test
	public void shakeWithNoReplyCallsTheHotline() {
		beijing();
		server.addCustomer(ME);
		DriverMapActivity map = openMap(ME);
		// the map was left for the list and came back
		tabs.getTabHost().setCurrentTabByTag("list");
		idle();
		tabs.getTabHost().setCurrentTabByTag("map");
		idle();
		SensorManager sensors = (SensorManager) map.getSystemService(Context.SENSOR_SERVICE);
		// Each event shakes at 25 on x. The empty check before every event shows the first five
		// place no order, and the sixth does.
		for (int i = 0; i < 6; i++) {
			assertTrue(server.orders.isEmpty());
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
					.setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] { 25, 0, 9.8f }).build());
			idle();
		}
		assertEquals("7", server.orders.values().iterator().next().driverId);
		ActivityController<ToCallDriverActivity> wait = waiting();
		// Sixty-one seconds pass without a reply, beyond the countdown.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertTrue(wait.get().isFinishing());
		// Destroying the waiting screen is followed by the hotline dial intent.
		wait.destroy();
		assertEquals("tel:4000000000", started().getDataString());
	}
}
