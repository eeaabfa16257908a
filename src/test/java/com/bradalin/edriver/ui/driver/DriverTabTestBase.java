package com.bradalin.edriver.ui.driver;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityGroup;
import android.content.Intent;

import com.baidu.mapapi.map.MapView;
import com.bradalin.edriver.AppTestBase;
import com.bradalin.edriver.R;
import com.bradalin.edriver.SystemSession;
import com.bradalin.edriver.ui.MainActivity;

import org.robolectric.Robolectric;

/** The driver tab as an installed, agreed app opens it: main tabs, then the map sub-tab. */
public abstract class DriverTabTestBase extends AppTestBase {
	protected static final String ME = "13800000000";
	protected DriverActivity tabs;

	/** Opens the main tabs with phone bound ("" for none); returns the map screen. */
	protected DriverMapActivity openMap(String phone) {
		SystemSession.getSession().setInitialized(false);
		SystemSession.getSession().setAreaId("");
		DriverMapActivity.driverEntries.clear();
		ToCallDriverActivity.str_type_to_call = "";
		Choose_coupons.Str_Choose_couponse = "true";
		Choose_coupons.Str_Choose_id = Choose_coupons.couponMoney = "0";
		app.getSharedPreferences("eDriver", 0).edit().putString("agree_license", "true").commit();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		MainActivity.USERPHONT = phone;
		idle();
		tabs = (DriverActivity) ((ActivityGroup) main.getLocalActivityManager().getCurrentActivity())
				.getLocalActivityManager().getCurrentActivity();
		return (DriverMapActivity) tabs.getLocalActivityManager().getActivity("map");
	}

	/** Served Beijing, our fix in it, a free driver 0.5 km away and a busy one nearer. */
	protected void beijing() {
		server.addArea("1", "北京", 39.91, 116.40, 50);
		server.addDriver("7", "BJ007", "王建国", "13900000007", "1", 39.9145, 116.40).age = 5;
		server.addDriver("8", "BJ008", "李红", "13900000008", "1", 39.911, 116.40).status = 2;
		fix(39.91, 116.40, "北京市", "北京市王府井大街1号");
	}

	protected static DriverMapActivity.MyOverlay markers(DriverMapActivity map) {
		return (DriverMapActivity.MyOverlay) ((MapView) map.findViewById(R.id.mapsView)).getOverlays().get(1);
	}

	protected Intent started() {
		return shadowOf(app).getNextStartedActivity();
	}
}
