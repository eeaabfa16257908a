/*
 * Hosts two tabs, map and list, each running its own activity inside this one through the local
 * activity manager. A top-up button opens VIP top-up or registration depending on the stored phone
 * string. Back presses go two parent levels up instead of being handled here.
 */
package com.bradalin.edriver.ui.driver;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.bradalin.edriver.R;
import com.bradalin.edriver.ui.MainActivity;
import com.bradalin.edriver.ui.user.RegisteredActivity;
import com.bradalin.edriver.ui.user.VIP_top_up_Activity;
import com.bradalin.edriver.utils.Logger;

public class DriverActivity extends TabActivity {
	private TabHost baseTabhost;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_driver);
		
		createTabHost();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		Logger.i("eDriver", "Driver activity Start");
	}

	private void createTabHost() {
		baseTabhost = getTabHost();
		baseTabhost.setup();
		
		// Intent-based tab contents need the LocalActivityManager. Without this call, adding the
		// tabs below fails.
		baseTabhost.setup(getLocalActivityManager());
		
		baseTabhost.addTab(baseTabhost.newTabSpec("map").setIndicator(getTabItemView(R.string.driver_tab_map, R.drawable.main_tab_bar_item_driver_map)).setContent(new Intent(this, DriverMapActivity.class)));
		baseTabhost.addTab(baseTabhost.newTabSpec("list").setIndicator(getTabItemView(R.string.driver_tab_list, R.drawable.main_tab_bar_item_driver_list)).setContent(new Intent(this, DriverListActivity.class)));
		
		findViewById(R.id.btn_top_up).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A phone string longer than 10 characters, such as an 11-digit number, goes to
				// VIP top-up; anything shorter, including an empty string, goes to registration.
				if (MainActivity.USERPHONT.length() > 10) {
					Intent itn = new Intent(DriverActivity.this, VIP_top_up_Activity.class);
					startActivity(itn);
				} else {
					Intent itn = new Intent(DriverActivity.this, RegisteredActivity.class);
					startActivity(itn);
				}
			}
		});
	}
	
	/**
	 * Inflates one tab indicator with the given background drawable and title string.
	 */
	private View getTabItemView(int titleId, int backgroudId) {
		View tabItemView = LayoutInflater.from(this).inflate(R.layout.driver_tab_item, null);
		
		ImageView tab_item_backgroud = (ImageView) tabItemView.findViewById(R.id.tab_item_backgroud);
		tab_item_backgroud.setBackgroundResource(backgroudId);
		
		TextView tab_item_text = (TextView) tabItemView.findViewById(R.id.tab_item_text);
		tab_item_text.setText(titleId);
		return tabItemView;
	}
	
	@Override
	public void onBackPressed() {
		// Requires this activity to have a parent that itself has a parent; otherwise getParent
		// returns null and this call throws.
		getParent().getParent().onBackPressed();
	}
	
	public interface OnTabReselectListener {
		public void onTabReselect();
	}
}
