/*
 * Single-choice list of ten sample rows, each with a radio button. The selection lives in states,
 * keyed by row position as a string. A click sets every key to false, records the clicked row, and
 * redraws the list. getView sets each button from states.
 */
package com.bradalin.edriver.ui.user;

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

public class Mileage_exchange extends Activity {
	private ListView infoma_listview;
	private List<String> list = new ArrayList<String>();
	/**
	 * Maps a position string to whether that row is checked; an entry is added the first time a
	 * row is drawn.
	 */
	HashMap<String, Boolean> states = new HashMap<String, Boolean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mileage_exchange_layout);
		findViewById(R.id.layout_guanyu_return).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		infoma_listview = (ListView) findViewById(R.id.userinformation_listview);
		// Fills the list with ten identical sample strings.
		for (int i = 0; i < 10; i++) {
			list.add("dsfasfsadfs");

		}
		userInformaionBase adapter = new userInformaionBase(list);
		infoma_listview.setAdapter(adapter);
	}

	class userInformaionBase extends BaseAdapter {

		List<String> list = new ArrayList<String>();

		public userInformaionBase(List<String> lis) {
			list = lis;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolier viewholer;
			if (convertView == null) {
				viewholer = new ViewHolier();
				convertView = LayoutInflater.from(Mileage_exchange.this).inflate(
						R.layout.informain_listview_item, null);
				parent.setTag(viewholer);
			} else {
				viewholer = (ViewHolier) parent.getTag();
			}
			 final RadioButton radio = (RadioButton) convertView.findViewById(R.id.radio_btn);
			 viewholer.radiobutton = radio;
			 viewholer.radiobutton.setOnClickListener(new View.OnClickListener() {
				 public void onClick(View v) { 
					 // Clearing every known key before recording the click keeps at most one row
					 // marked true.
					 for (String key : states.keySet()) {
						 states.put(key, false);
					 }
					 System.out.println("__________________"+ list.get(position));
					 // Records the button's state after the click, which is checked for a radio
					 // button.
					 states.put(String.valueOf(position), radio.isChecked());
					 // Redrawing re-applies states to every visible row, so the previously checked
					 // button is cleared.
					 userInformaionBase.this.notifyDataSetChanged();
				 }
		});
		 
	      boolean res = false;
	      // A missing entry counts as unchecked and is stored as false, so it will be reset on
	      // later clicks.
	      if (states.get(String.valueOf(position)) == null || states.get(String.valueOf(position)) == false) {
	    	  res = false;
	    	 states.put(String.valueOf(position), false);
	      } else { 
	    	  res = true;
	       }
		 // Views are recycled, so the checked state always comes from states rather than from the
		 // reused button.
		 viewholer.radiobutton.setChecked(res);
		return convertView;
	}
	class ViewHolier {
		 RadioButton radiobutton;
		 TextView text;
	}
}
}
