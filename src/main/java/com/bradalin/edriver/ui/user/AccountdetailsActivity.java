/*
 * Shows the balance from User_binding.couponMoney and a list of payment records fetched for
 * MainActivity.USERPHONT. onCreate starts the request only when the network check passes, then
 * binds the Accountedt adapter to the same list instance the handler fills. When the reply
 * arrives, rows are appended from customerPayList and the adapter is notified, so the adapter is
 * never rebuilt. Each row shows a time and an amount: green with "+ " when the amount is positive,
 * red with "- " and the absolute value otherwise.
 */
package com.bradalin.edriver.ui.user;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bradalin.edriver.R;
import com.bradalin.edriver.data.EDriveClientManagerImpl;
import com.bradalin.edriver.data.IEDriveClientManager;
import com.bradalin.edriver.ui.MainActivity;
import com.bradalin.edriver.utils.Utils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountdetailsActivity extends Activity {
	/**
	 * Shared by reference with the adapter; the handler appends to it and the adapter reads from
	 * it.
	 */
	private List<HashMap<String, String>> list =new ArrayList<HashMap<String, String>>();
	ListView list_view ;
	/**
	 * "what" code of the customer cost reply.
	 */
	public static final int ONEW = 0X01;
	Accountedt accoun;
	Handler hande = new Handler(){
		public void handleMessage(Message msg) {
			// Any reply hides the loading spinner, whatever its code.
			findViewById(R.id.progressBar1).setVisibility(View.GONE);
			switch (msg.what) {
			case ONEW:
				JSONObject objes = (JSONObject) msg.obj;
				try {
					// Only code "10" carries records; any other code toasts the server's msg and
					// leaves the list as it was.
					if(objes.getString("code").equals("10")){
						JSONArray jsarr = objes.getJSONArray("customerPayList");
						for (int i = 0; i < jsarr.length(); i++) {
							JSONObject ob = jsarr.getJSONObject(i);
							HashMap<String, String> hash = new HashMap<String, String>();
							hash.put("rechargeMoney", ob.getString("rechargeMoney"));
							hash.put("addTime", ob.getString("addTime"));
							list.add(hash);							
						}
						// The message view is shown only when at least one record exists.
						if(list.size()==0){
							findViewById(R.id.accountedtails_layout_text_mess).setVisibility(View.GONE);
						}
						else{
							findViewById(R.id.accountedtails_layout_text_mess).setVisibility(View.VISIBLE);
						}
						// The handler appended to the list the adapter already holds, so notifying
						// it is enough to redraw.
						accoun.notifyDataSetChanged();
					}else{
						Toast.makeText(AccountdetailsActivity.this, objes.getString("msg"), 232).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				break;

			default:
				break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.accountdetails_layout);
		findViewById(R.id.layout_guanyu_return).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		((TextView)findViewById(R.id.accountdetail_money)).setText(User_binding.couponMoney);
		list_view = (ListView) findViewById(R.id.accountdetil_layout_listview);
		if(Utils.checkNetWorkStatus(this)){
			IEDriveClientManager man = EDriveClientManagerImpl.getInstance(this);
			man.GetCustomercost(MainActivity.USERPHONT, hande);
		}
		else{
			// With no network, no request is made; the spinner is hidden and the list stays empty.
			findViewById(R.id.progressBar1).setVisibility(View.GONE);
		}
		accoun = new Accountedt(list);
		list_view.setAdapter(accoun);
	}
	/**
	 * Adapter over the shared record list; a row's position doubles as its id.
	 */
	class Accountedt extends BaseAdapter{
		private List<HashMap<String , String>> lists;
		public Accountedt(List<HashMap<String, String>> li) {
			lists = li;
		}
		@Override
		public int getCount() {
			return  lists.size();
		}

		@Override
		public Object getItem(int position) {
			return lists.get(position);
		}

		@Override
		public long getItemId(int position) {
			
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused, so every text and colour is rewritten below to avoid
			// showing a previous row's state.
			if(convertView==null){
				convertView = LayoutInflater.from(AccountdetailsActivity.this).inflate(R.layout.accounttei_list_item, null);
			}
			HashMap<String, String> has = lists.get(position);
			((TextView)convertView.findViewById(R.id.textView1)).setText(has.get("addTime"));
			// rechargeMoney may be a decimal; an empty value counts as 0. For example "-30" displays
			// as "- ￥30".
			BigDecimal con = new BigDecimal(has.get("rechargeMoney").length() > 0 ? has.get("rechargeMoney") : "0");
			
			((TextView)convertView.findViewById(R.id.textView2)).setText("￥" + has.get("rechargeMoney"));
			// Zero is not positive, so "0" is shown as "- ￥0" in red, while "25" shows "+ " and
			// "￥25" in green.
			if(con.signum() > 0){
				((TextView)convertView.findViewById(R.id.textView3)).setText("+ ");
				((TextView)convertView.findViewById(R.id.textView2)).setTextColor(Color.parseColor("#008B00"));
				((TextView)convertView.findViewById(R.id.textView3)).setTextColor(Color.parseColor("#008B00"));
				
			}
			else{
				((TextView)convertView.findViewById(R.id.textView2)).setText("￥" + con.abs().toPlainString());
				((TextView)convertView.findViewById(R.id.textView2)).setTextColor(Color.parseColor("#EE5C42"));
				((TextView)convertView.findViewById(R.id.textView3)).setText("- ");
				((TextView)convertView.findViewById(R.id.textView3)).setTextColor(Color.parseColor("#EE5C42"));
			}
			return convertView;
		}
		
	}

}
