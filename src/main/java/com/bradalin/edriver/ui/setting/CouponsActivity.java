/*
 * Shows the user's coupons and lets them redeem a coupon code. Network requests go through
 * IEDriveClientManager and report back to the Handler han. Message what TOPUPONE carries the
 * redeem reply, and TOPUPONELIST carries the coupon list. The list reply refills the shared
 * list_hash in place, and that list backs listviewbase, so notifyDataSetChanged redraws the rows.
 * A reply to a successful redeem triggers a new list request.
 */
package com.bradalin.edriver.ui.setting;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bradalin.edriver.R;
import com.bradalin.edriver.SystemSession;
import com.bradalin.edriver.data.EDriveClientManagerImpl;
import com.bradalin.edriver.data.IEDriveClientManager;
import com.bradalin.edriver.ui.MainActivity;
import com.bradalin.edriver.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponsActivity extends Activity {
	private  EditText editext;
    /**
     * Message codes that han switches on; the client manager is expected to deliver replies with
     * these what values.
     */
    public final static int TOPUPONE=2;
    public final static int TOPUPONELIST=3;
	private ListView listview;
	List<HashMap<String,String>> list_hash;
	ListViewBase listviewbase;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coupons_layout);
		 findViewById(R.id.layout_guanyu_return).setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					onBackPressed();
				}
			});
		    listview=(ListView)findViewById(R.id.coupons_layout_listview);
		    list_hash=new ArrayList<HashMap<String,String>>();
		    listviewbase=new ListViewBase(list_hash);
		    listview.setAdapter(listviewbase);
		    // With no network, no request is made, so the progress bar is hidden here; otherwise
		    // han hides it when the reply arrives.
		    if (Utils.checkNetWorkStatus(this))
			{IEDriveClientManager ieclient=EDriveClientManagerImpl.getInstance(this);
			ieclient.GetCouponsList(MainActivity.USERPHONT, han);
			}
		    else findViewById(R.id.progressBar1).setVisibility(View.GONE);
		    editext=(EditText)findViewById(R.id.coupons_layout_editext);
		    findViewById(R.id.conpons_layout_btn).setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					String cont=editext.getText().toString();
					// Codes of five characters or fewer are ignored without any message; "123456"
					// is the shortest length that gets sent.
					if(cont.length()>5)
					{
						findViewById(R.id.progressBar1).setVisibility(View.VISIBLE);
						IEDriveClientManager man=EDriveClientManagerImpl.getInstance(CouponsActivity.this);
						// Arguments are the area id as text, the user's phone, the entered code
						// and the constant "1".
						man.Top_up(SystemSession.getSession().getAreaId()+"", MainActivity.USERPHONT, cont, "1", han);
					}
				}
			});
	}
	class ListViewBase extends BaseAdapter{
		List<HashMap<String,String>> listing;
		public ListViewBase(List<HashMap<String,String>> items)
		{
			listing=items;
		}
		public int getCount() {
			return listing.size();
		}
		public Object getItem(int position) {
			return listing.get(position);
		}
		public long getItemId(int position) {
			return position;
		}
		/**
		 * Row views are reused, and each status sets the background, text colour and text
		 * together. A status value other than "0" to "3" leaves the label as the recycled row last
		 * showed it.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView==null)convertView=LayoutInflater.from(CouponsActivity.this).inflate(R.layout.coupons_layout_listview_item, null);
			HashMap<String,String> hs=listing.get(position);
			TextView textview=(TextView)convertView.findViewById(R.id.coupoayns_layout_mone);
			textview.setText(hs.get("couponMoney"));
			TextView textview1=(TextView)convertView.findViewById(R.id.counpon_listvew_layouttext);
			String tag=hs.get("isUsed");
			if(tag.equals("0"))
			{			
				textview1.setBackgroundColor(Color.parseColor("#FEE5C4"));
				textview1.setTextColor(Color.parseColor("#FF8E00"));
				// Status "0" shows date2 followed by the expiry suffix, so a date2 of "2-1" is
				// displayed as that value plus the suffix.
				textview1.setText(hs.get("date2")+"过期");
			}else if(tag.equals("1"))
			{			
				textview1.setBackgroundColor(Color.parseColor("#C6FDBD"));
				textview1.setTextColor(Color.parseColor("#25BA1C"));
				textview1.setText("已使用");
			}else if(tag.equals("2"))
			{
				textview1.setBackgroundColor(Color.parseColor("#D3D3D3"));
				textview1.setTextColor(Color.parseColor("#606060"));
				textview1.setText("已过期");
			}else if(tag.equals("3"))
			{
			
				textview1.setBackgroundColor(Color.parseColor("#FEE5C4"));
				textview1.setTextColor(Color.parseColor("#FF8E00"));
				textview1.setText("正在使用");
			}
			
			return convertView;
		}
		

	}
	/**
	 * Created with the no-argument constructor while the activity is constructed, so it binds to
	 * that thread's looper. handleMessage therefore runs where views can be touched.
	 */
	Handler han=new Handler(){
		public void handleMessage(Message msg) {
			// The progress bar is hidden for every message, including ones the switch ignores.
			findViewById(R.id.progressBar1).setVisibility(View.GONE);
			switch (msg.what) {
			case TOPUPONE:
				JSONObject reply=(JSONObject)msg.obj;
				try {
					// A "10" code clears the input and asks for the list again; any other code
					// only shows the server's msg text.
					if(reply.getString("code").equals("10"))
					{
						IEDriveClientManager man=EDriveClientManagerImpl.getInstance(CouponsActivity.this);
						man.GetCouponsList(MainActivity.USERPHONT, han);
						Toast.makeText(CouponsActivity.this,reply.getString("msg"), 212).show();
						editext.setText("");
					}else Toast.makeText(CouponsActivity.this, reply.getString("msg"),212).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case TOPUPONELIST:
				JSONObject objjs=(JSONObject)msg.obj;
				try {
					if(objjs.getString("code").equals("10"))
					{
						JSONArray jsonarr=objjs.getJSONArray("couponList");
						// Clearing before the refill keeps a reload after redeeming from showing
						// the same coupons twice.
						list_hash.clear();
						for(int i=0;i<jsonarr.length();i++)
						{
							JSONObject ob=jsonarr.getJSONObject(i);
							HashMap<String,String> hsas=new HashMap<String,String>();
							
							hsas.put("isUsed",ob.getString("isUsed"));
							hsas.put("couponMoney",ob.getString("couponMoney"));
							hsas.put("date2",ob.getString("date2"));
							list_hash.add(hsas);
						}
						// The text view is shown only when at least one coupon came back.
						if(list_hash.size()==0)
						{
							findViewById(R.id.couponse_lyout_text).setVisibility(View.GONE);
						}else findViewById(R.id.couponse_lyout_text).setVisibility(View.VISIBLE);
						listviewbase.notifyDataSetChanged();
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
}
