/*
 * Lists coupons from the shared static list, one radio button per coupon. Tapping a coupon copies
 * its couponMoney and couponId values into the public static fields and finishes the activity, so
 * the choice stays in those statics after the screen closes. A position-to-checked map keeps the
 * radio buttons consistent as rows are recycled.
 */
package com.bradalin.edriver.ui.driver;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bradalin.edriver.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Choose_coupons extends Activity {
	private ListView list_view;
	public static String Str_Choose_couponse = "true";// 优惠券
	public static String Str_Choose_id = "0";// 优惠券Id
	public static String couponMoney = "0";
	public static boolean IFINFORMATION = true;

	public static List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

	userInformaionBase user;

	/**
	 * Keys are row positions as strings; values are whether that row's radio button is checked.
	 */
	HashMap<String, Boolean> states = new HashMap<String, Boolean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_coupons_layout);
		findViewById(R.id.layout_guanyu_return).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						onBackPressed();
					}
				});

		list_view = (ListView) findViewById(R.id.choose_count_layout_listview);

		// The adapter wraps the static list object itself, so later changes to it show up after
		// notifyDataSetChanged.
		user = new userInformaionBase(list);
		list_view.setAdapter(user);
	}

	class userInformaionBase extends BaseAdapter {

		List<HashMap<String, String>> lists = new ArrayList<HashMap<String, String>>();

		public userInformaionBase(List<HashMap<String, String>> lis) {
			lists = lis;
		}

		@Override
		public int getCount() {
			return lists.size();
		}

		@Override
		public Object getItem(int arg0) {
			return lists.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		class ViewHolier {
			public TextView text_data, text_couponMoney;
			public RadioButton radiobutton;

		}

		@Override
		public View getView(final int arg0, View arg1, ViewGroup arg2) {

			ViewHolier viewholer = new ViewHolier();

			if (arg1 == null) {
				arg1 = LayoutInflater.from(Choose_coupons.this).inflate(
						R.layout.coupons_listview_item, null);
				arg2.setTag(viewholer);
			} else {
				viewholer = (ViewHolier) arg2.getTag();
			}
			final HashMap<String, String> hash = lists.get(arg0);

			// The row's views are looked up again on every call and written into the holder, so
			// nothing relies on what the holder held before.
			final RadioButton radio = (RadioButton) arg1
					.findViewById(R.id.radio_btn);
			TextView rtext = (TextView) arg1
					.findViewById(R.id.counpon_listvew_iten_data);

			viewholer.radiobutton = radio;
			viewholer.text_data = rtext;

			// Each map needs couponMoney, date2 and couponId; if a key is missing, get returns
			// null and the text reads "null".
			viewholer.radiobutton.setText(hash.get("couponMoney") + "元优惠券");
			viewholer.text_data.setText(hash.get("date2") + "过期");

			viewholer.radiobutton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Clears every recorded state first so that at most one row ends up checked.
					for (String key : states.keySet()) {
						states.put(key, false);
					}
					Str_Choose_couponse = hash.get("couponMoney");
					Str_Choose_id = hash.get("couponId");
					couponMoney = hash.get("couponMoney");
					// finish only asks the activity to close; the state update and refresh below
					// still run.
					finish();
					states.put(String.valueOf(arg0), radio.isChecked());
					notifyDataSetChanged();
				}
			});

			boolean res = false;
			// A row with no entry or a false entry is stored as false, so every row that has been
			// drawn gets a key that the clearing loop can reset.
			if (states.get(String.valueOf(arg0)) == null
					|| states.get(String.valueOf(arg0)) == false) {
				res = false;
				states.put(String.valueOf(arg0), false);
			} else {
				res = true;
			}

			viewholer.radiobutton.setChecked(res);

			return arg1;
		}
	}

}
