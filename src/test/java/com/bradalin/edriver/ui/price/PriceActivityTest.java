/*
 * Drives the price table screen inside the settings tab through a full app start under
 * Robolectric. It checks what the screen shows, how it switches between its three views, and when
 * it reads prices from its cache instead of the server. Every test calls start first, which
 * locates the phone in area 1 and leaves the settings group current. open and close then push and
 * finish the price screen inside that group, and shown reads its header and rows as plain strings.
 * move relocates the phone between opens, so the area, and with it the cached prices, can change.
 */
package com.bradalin.edriver.ui.price;

import static org.junit.Assert.*;

import android.app.ActivityGroup;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bradalin.edriver.AppTestBase;
import com.bradalin.edriver.R;
import com.bradalin.edriver.SystemSession;
import com.bradalin.edriver.ui.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class PriceActivityTest extends AppTestBase {
	private ActivityGroup settings;
	private ActivityController<MainActivity> main;

	/** The tabs after the map found area 1; the settings tab is shown. */
	private void start() {
		// Clearing the initialized flag and the area id makes the main screen locate afresh, so
		// the assertion below passes only if the fix resolves to area 1.
		SystemSession.getSession().setInitialized(false);
		SystemSession.getSession().setAreaId("");
		server.addArea("1", "北京", 39.91, 116.40, 50);
		// Read against the description asserted in the first test, these values are the included
		// 10 km, 20 yuan for each further 5 km, and 20 yuan for each full 30 minutes of waiting.
		server.setPrices("1", "10", "20", "5", "30", "20");
		server.addPrice("1", "07:00", "22:00", "39");
		server.addPrice("1", "22:00", "07:00", "59");
		fix(39.91, 116.40, "北京市", "王府井大街1号");
		main = Robolectric.buildActivity(MainActivity.class).setup();
		idle();
		assertEquals("1", SystemSession.getSession().getAreaId());
		// Index 4 is the fifth tab, settings. Its current activity is the group the price screen
		// is started in.
		main.get().getTabHost().setCurrentTab(4);
		idle();
		settings = (ActivityGroup) main.get().getLocalActivityManager().getCurrentActivity();
	}

	/** The phone moves there while the app is in the background; back on the map, it locates again. */
	private void move(double lat, double lng, String city, String street) {
		fix(lat, lng, city, street);
		// The full pause-to-resume cycle, then a visit to the map tab at index 0, makes the app
		// locate again with the new fix before settings is shown again.
		main.pause().stop().restart().resume();
		main.get().getTabHost().setCurrentTab(0);
		idle();
		main.get().getTabHost().setCurrentTab(4);
		idle();
	}

	/** The price table button on the settings tab's screen. */
	private PriceActivity open() {
		settings.getLocalActivityManager().getActivity("SettingActivity").findViewById(R.id.price_table).performClick();
		idle();
		// The price screen is looked up in the group by its class name, which finds the one the
		// click just started.
		return (PriceActivity) settings.getLocalActivityManager().getActivity(PriceActivity.class.getName());
	}

	/** Back to the settings screen with the screen's return button. */
	private void close(PriceActivity price) {
		price.findViewById(R.id.layout_guanyu_return).performClick();
		// The return button must finish the screen. Idling then lets the group bring the settings
		// screen back before the next open.
		assertTrue(price.isFinishing());
		idle();
	}

	/** The header, then each row as shown. */
	private static List<String> shown(PriceActivity price) {
		List<String> lines = new ArrayList<String>();
		lines.add(text(price, R.id.price_header_title));
		ListView list = (ListView) price.findViewById(R.id.price_list);
		ListAdapter rows = list.getAdapter();
		// With no adapter set the loop is skipped, so an area without prices yields the header
		// alone.
		for (int i = 0; rows != null && i < rows.getCount(); i++) {
			View row = rows.getView(i, null, list);
			lines.add(text(row, R.id.price_time) + " " + text(row, R.id.price_fee));
		}
		return lines;
	}

	private static String text(PriceActivity price, int id) {
		// Searches the window's decor view, so ids anywhere on the screen are found.
		return text(price.getWindow().getDecorView(), id);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	@Test
	public void loadedCachedAndThreeTabs() {
		start();
		PriceActivity price = open();
		List<String> beijing = List.of("北京代驾价格表", "07:00-22:00 39元", "22:00-07:00 59元");
		assertEquals(beijing, shown(price));
		assertEquals("起步价包含10公里，超出后每5公里加收20元，不足5公里按5公里计算；等候每满30分钟收费20元，不足30分钟不收费。",
				text(price, R.id.price_description));
		// After the first load, the preferences hold the id of the area whose prices were cached.
		assertEquals("1", app.getSharedPreferences("eDriver", 0).getString("price_id_key", null));

		// The long-distance tab hides the per-period table. The business tab reuses the same
		// header and two fields with other text. The after-drinks tab brings the table back and
		// hides the business layout.
		price.findViewById(R.id.layout_changtu).performClick();
		assertEquals(View.GONE, price.findViewById(R.id.layout_price_table).getVisibility());
		assertEquals("长途代驾服务价格表 300公里 280元", text(price, R.id.price_header_changtu_title) + " "
				+ text(price, R.id.layout_price_shangwu_shijianduan) + " " + text(price, R.id.layout_price_shangwu_feiyongxiaoshi));
		price.findViewById(R.id.layout_shangwu).performClick();
		assertEquals("商务代驾服务价格表 7:00——19:00 40元/小时", text(price, R.id.price_header_changtu_title) + " "
				+ text(price, R.id.layout_price_shangwu_shijianduan) + " " + text(price, R.id.layout_price_shangwu_feiyongxiaoshi));
		price.findViewById(R.id.layout_price_jiuhou).performClick();
		assertEquals(View.VISIBLE, price.findViewById(R.id.layout_price_table).getVisibility());
		assertEquals(View.GONE, price.findViewById(R.id.layout_shangwu_linearlayout).getVisibility());

		// the second open is served from the cache, not from the changed server
		close(price);
		// Emptying the server's price list lets a second fetch be told apart from the cached copy.
		server.areas.get("1").prices.clear();
		assertEquals(beijing, shown(open()));
	}

	@Test
	public void pricesComeAfterALocatingRetry() {
		start();
		// Marked as not located, the price screen offers a retry button instead of loading. The
		// click below is what triggers the fetch.
		SystemSession.getSession().setLocated(false);
		PriceActivity price = open();
		price.findViewById(R.id.retry_button).performClick();
		idle();
		assertEquals(List.of("北京代驾价格表", "07:00-22:00 39元", "22:00-07:00 59元"), shown(price));
	}

	@Test
	public void cacheFollowsTheArea() {
		start();
		server.addArea("2", "上海", 31.23, 121.47, 50);
		server.setPrices("2", "8", "15", "4", "20", "10");
		server.addPrice("2", "00:00", "24:00", "45");
		// Area 3 is given no prices, so its screen shows an empty header and no rows.
		server.addArea("3", "天津", 39.13, 117.20, 50);
		List<String> shanghai = List.of("上海代驾价格表", "00:00-24:00 45元");

		// Opening once in area 1 caches Beijing's prices before the move, so seeing Shanghai's
		// rows shows the cache was replaced for the new area.
		close(open());
		move(31.23, 121.47, "上海市", "上海市人民大道1号");
		assertEquals("2", SystemSession.getSession().getAreaId());
		PriceActivity price = open();
		assertEquals(shanghai, shown(price));
		// an area the server has no prices for shows none
		close(price);
		SystemSession.getSession().setAreaId("3");
		price = open();
		assertEquals(List.of(""), shown(price));
		// back in the cached area: its prices again, and then from the cache
		close(price);
		SystemSession.getSession().setAreaId("2");
		price = open();
		assertEquals(shanghai, shown(price));
		close(price);
		server.areas.get("2").prices.clear();
		assertEquals(shanghai, shown(open()));
	}
}
