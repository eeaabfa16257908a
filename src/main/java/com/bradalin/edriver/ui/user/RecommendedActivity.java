/*
 * Shows the referral summary for the phone number held in MainActivity.USERPHONT. onCreate starts
 * a LowercuStomer request on the client manager and hands it the handler field. When the handler
 * receives the reply, it hides the progress bar and parses the reply text as JSON. It then fills
 * the money and person-count labels and turns each "lowercustomerList" entry into a phone/name
 * map. The collected maps go into the shared list field, which is bound to the list view through
 * ListBaseApter.
 */
package com.bradalin.edriver.ui.user;

import android.app.Activity;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendedActivity extends Activity {
	private ListView listview;
	/**
	 * Rows are only ever appended here. Every successful reply adds its entries after any rows
	 * already present.
	 */
	private List<HashMap<String, String>> list = new ArrayList<HashMap<String,String>>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommen_layout);
		findViewById(R.id.layout_guanyu_return).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		IEDriveClientManager man =  EDriveClientManagerImpl.getInstance(this);
		// The result is not returned here. It arrives later through the handler field below as
		// msg.obj.
		man.LowercuStomer(MainActivity.USERPHONT, handler);
		listview = (ListView) findViewById(R.id.accountdetil_layout_listview);
	}

	/**
	 * Adapter over maps with the keys "phone" and "name". Each map becomes one
	 * recommen_layout_item row, and the row id is simply its position.
	 */
	class ListBaseApter extends BaseAdapter{
		List<HashMap<String, String>> lists;
		public ListBaseApter(List<HashMap<String, String>> data) {
			lists = data;
		}
		@Override
		public int getCount() {
			return lists.size();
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
			// Inflates a row only when no recycled view is passed in, so scrolled-off rows are
			// reused.
			if(convertView == null){
				convertView = LayoutInflater.from(RecommendedActivity.this).inflate(R.layout.recommen_layout_item, null);
			}
			HashMap<String, String> hash = lists.get(position);
			((TextView)convertView.findViewById(R.id.recommen_phone)).setText(hash.get("phone"));
			((TextView)convertView.findViewById(R.id.recommen_name)).setText(hash.get("name"));
			return convertView;
		}
		
	}
	/**
	 * Runs when the LowercuStomer reply is delivered. The progress bar is hidden first, so it
	 * disappears even if the reply is rejected or unparseable.
	 */
	Handler handler = new Handler(){
        public void handleMessage(android.os.Message msg) {
        	findViewById(R.id.progressBar1).setVisibility(android.view.View.GONE);
        	// Reply text of five characters or fewer is ignored beyond hiding the progress bar. No
        	// toast is shown for it.
        	if(msg.obj.toString().length() > 5){
        		try {
					JSONObject object = new JSONObject(msg.obj.toString());
					// Code "10" is the success path. Any other code shows the reply's "msg" field
					// instead.
					if(object.getString("code").equals("10")){
						((TextView)findViewById(R.id.accountdetail_money)).setText(object.getString("returnMoney"));
						((TextView)findViewById(R.id.tuijieren_id)).setText(object.getString("returnPersoncount"));
						JSONArray arrat = object.getJSONArray("lowercustomerList");
						// With an empty array no adapter is set, so the list view keeps whatever
						// it showed before.
						if (arrat.length() >= 1) {
							for (int i = 0; i < arrat.length(); i++) {
								HashMap<String, String> hashma = new HashMap<String, String>();
								JSONObject ob = arrat.getJSONObject(i);
								hashma.put("phone", ob.getString("mobile"));
								String name = ob.getString("customerName");
								// Names of zero or one character fall back to the default label.
								// For example, "A" has length 1, so that row shows 客户.
								if (name == null || name.length() <= 1) {
									name = "客户";
								}
								hashma.put("name", name);
								list.add(hashma);
							}
							listview.setAdapter(new ListBaseApter(list));
						}
					}else{
						Toast.makeText(RecommendedActivity.this, object.getString("msg"), 23).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(RecommendedActivity.this, "加载失败，请您检查网络是否连接", 23).show();
				}
        	}
        };
    };
}
