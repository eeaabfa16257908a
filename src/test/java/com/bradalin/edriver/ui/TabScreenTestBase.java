package com.bradalin.edriver.ui;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bradalin.edriver.AppTestBase;
import com.bradalin.edriver.SystemSession;
import com.bradalin.edriver.ui.driver.ToCallDriverActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** A bound customer in served Beijing, the main tabs open; the screens of its other tabs. */
public abstract class TabScreenTestBase extends AppTestBase {
	protected static final String ME = "13800000001";
	protected ActivityController<MainActivity> main;

	/** Served Beijing with a driver, us bound and located there. */
	protected void beijing() {
		server.addArea("1", "北京", 39.91, 116.40, 50);
		server.addDriver("7", "BJ007", "王师傅", "13900000007", "1", 39.915, 116.405);
		server.addCustomer(ME);
		fix(39.91, 116.40, "北京市", "王府井大街1号");
	}

	/** Opens the main tabs (the map locates and checks the city), then tab index's first screen. */
	protected Activity tab(int index) {
		return tab(index, ME);
	}

	/** As tab(index), with phone as the user's bound phone ("" for none). */
	protected Activity tab(int index, String phone) {
		SystemSession.getSession().setInitialized(false);
		ToCallDriverActivity.str_type_to_call = "";
		main = Robolectric.buildActivity(MainActivity.class).setup();
		idle();
		MainActivity.USERPHONT = phone;
		return showTab(main.get(), index);
	}

	/** Row i of a list, as its adapter draws it. */
	protected static View row(ListView list, int i) {
		return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
	}

	protected static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	protected static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}
}
