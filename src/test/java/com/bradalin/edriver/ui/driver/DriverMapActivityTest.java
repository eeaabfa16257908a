/*
 * Tests the map sub-tab. It locates the user, matches the fix against the fake server's served
 * areas and shows only that area's drivers as markers. The tests also cover reopening in a process
 * that lived on, a fix with no address, an unserved city offering the hotline, and a failed fix
 * followed by retry. `openMap` resets the session's area and the static driver list before each
 * screen, so results depend only on what each test sets up.
 */
package com.bradalin.edriver.ui.driver;

import static host.Phone.texts;
import static org.junit.Assert.*;

import android.app.ActivityGroup;
import android.content.Intent;

import com.bradalin.edriver.R;
import com.bradalin.edriver.SystemSession;
import com.bradalin.edriver.ui.MainActivity;

import host.HostGeocoderShadow;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class DriverMapActivityTest extends DriverTabTestBase {
	@Test
	public void servedCityShowsNearbyDrivers() {
		beijing();
		server.addArea("2", "上海", 31.23, 121.47, 50);
		server.addDriver("9", "SH009", "张三", "13900000009", "2", 31.23, 121.47);
		DriverMapActivity map = openMap("");
		// The Beijing fix matched area "1"; Shanghai's area is not chosen.
		assertEquals("1", SystemSession.getSession().getAreaId());
		assertTrue(texts(map).startsWith("我在:王府井大街1号附近|"));
		DriverMapActivity.MyOverlay markers = markers(map);
		// Shanghai's driver is not listed; the busy one is nearest.
		assertEquals(2, markers.getAllItem().size());
		assertEquals("8", markers.getItem(0).getSnippet());
		assertEquals("2", DriverMapActivity.driverEntries.get(0).getStatus());
		assertEquals("1", DriverMapActivity.driverEntries.get(1).getStatus());
		// Marker 1 is driver 7, and tapping it starts the detail screen with that id.
		markers.onTap(1);
		Intent detail = started();
		assertEquals(DriverInformationActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("7", detail.getStringExtra("driverId"));

		// Started again in a process that lived on: the map comes from the session's fix.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The session is not reset this time, so the map must rebuild from the fix it already
		// holds.
		idle();
		// `MainActivity`'s current tab is an `ActivityGroup`, whose current child is the
		// `DriverActivity`. That activity's "map" child is the screen under test.
		map = (DriverMapActivity) ((DriverActivity) ((ActivityGroup) main.getLocalActivityManager().getCurrentActivity())
				.getLocalActivityManager().getCurrentActivity()).getLocalActivityManager().getActivity("map");
		assertTrue(texts(map).startsWith("我在:王府井大街1号附近|"));
		assertEquals(2, markers(map).getAllItem().size());
	}

	@Test
	public void fixWithoutAddress() {
		beijing();
		// With no geocoded address the drivers are still found from the coordinates.
		HostGeocoderShadow.addresses.clear(); // the fix comes without an address
		assertEquals(2, markers(openMap("")).getAllItem().size());
	}

	@Test
	public void unservedCityOffersTheHotline() {
		server.addArea("1", "北京", 39.91, 116.40, 50);
		// A fix in Lhasa lies outside the only served area.
		fix(29.65, 91.13, "拉萨市", "拉萨市北京中路1号");
		DriverMapActivity map = openMap("");
		// The whole screen is the not-served notice and the hotline button.
		assertEquals(app.getString(R.string.common_service_not_available) + "|拨打客服电话|", texts(map));
		map.findViewById(R.id.call_button).performClick();
		assertEquals("tel:4000000000", started().getDataString());
	}

	@Test
	public void noFixThenRetry() {
		DriverMapActivity map = openMap("");
		// No `fix()` has been set yet, so locating fails with a toast and the no-location screen.
		assertEquals(app.getString(R.string.label_error_location), ShadowToast.getTextOfLatestToast());
		assertTrue(texts(map).startsWith(app.getString(R.string.common_location_not_available)));
		beijing();
		// The fix now exists, and retry runs the full locate, area match and driver load.
		map.findViewById(R.id.retry_button).performClick();
		idle();
		assertEquals("1", SystemSession.getSession().getAreaId());
		assertTrue(texts(map).startsWith("我在:王府井大街1号附近|"));
		assertEquals(2, DriverMapActivity.driverEntries.size());
	}
}
