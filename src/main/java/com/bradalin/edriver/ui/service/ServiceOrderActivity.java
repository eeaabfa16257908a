/*
 * Lets the user choose a starting address, either by typing it or by picking a nearby place
 * suggested by Baidu map search. The address field is prefilled with MainActivity.USERADDRESS.
 * Every edit runs a nearby POI search around the point stored in geopoint. MySearchListener then
 * puts the returned place names into the list through ListViewBase. Tapping a row, or confirming
 * typed text of at least three characters, stores the choice in the static order_user_address and
 * closes the screen. The typed path also inserts a row with id 2 into the shared "user" table.
 */
package com.bradalin.edriver.ui.service;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiInfo;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.bradalin.edriver.R;
import com.bradalin.edriver.ui.MainActivity;
import com.bradalin.edriver.ui.driver.DriverMapActivity;

import java.util.ArrayList;
import java.util.List;

public class ServiceOrderActivity extends Activity {
	/**
	 * Static, so whoever opened this screen can read the chosen address after it closes. It starts
	 * empty and keeps the last value across openings.
	 */
	public static String order_user_address="";
	private String currentPosition;
	private int driversCount=1;
	private int startTimeIndex=0;
	private String[] startTimeValues;
	private String mobile;
	private String verifyCode;
	EditText editText;
	GeoPoint geopoint;
	private ListView listview;
	ImageView iamge_view_delete;
	private MKSearch mMKSearch=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_service_order);
		// Baidu GeoPoint takes integer microdegrees, so each coordinate is scaled by 1E6 and
		// truncated; for example 31.2345678 becomes 31234567.
		geopoint=new GeoPoint((int)(DriverMapActivity.X*1E6),(int)(DriverMapActivity.Y*1E6));
		iamge_view_delete=(ImageView)findViewById(R.id.layout_seriver_img_delete);// 删除
		// The search object must be created and initialised before the watcher is attached,
		// because setText below already fires onTextChanged, and that calls mMKSearch.
		mMKSearch = new MKSearch();
		BMapManager mBMapMan=new BMapManager(getApplication());
		mBMapMan.init(null);   
		mMKSearch.init(mBMapMan, new MySearchListener());
		
		 findViewById(R.id.layout_seriver_droer_text).setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Restoring the saved address also goes through the text watcher, so it starts a
				// fresh nearby search.
				editText.setText(MainActivity.USERADDRESS);
			}
		});
		((TextView)findViewById(R.id.top_bar_title)).setText("出发地点");
		editText=(EditText)findViewById(R.id.layout_serveir_order_address);
		editText.addTextChangedListener(phont_textwatchar);
		editText.setText(MainActivity.USERADDRESS);
		editText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		 listview=(ListView)findViewById(R.id.layout_seriver_order_listview);
		 listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Takes the text shown in the tapped row, which is the POI name that ListViewBase
				// bound to it.
				order_user_address=((TextView)view.findViewById(R.id.layout_serviec_order_list_textview)).getText().toString();
				onBackPressed();
			}
			 
		 });
		 editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) { 
			    // The event is null for a plain IME action, so the key code is checked only when
			    // an event is present.
			    if (actionId == EditorInfo.IME_ACTION_NEXT || (event!=null && event.getKeyCode() ==  KeyEvent.KEYCODE_ENTER)) {
			    	// Input of one or two characters, such as "ab", is rejected with a toast and
			    	// the screen stays open; "abc" is accepted.
			    	if(editText.getText().toString().length()<3)
			    	{ Toast.makeText(ServiceOrderActivity.this, "请您输入详细的地址", 23).show();
			    	}else
			    	{
			    		order_user_address=editText.getText().toString();
			    		ContentValues cttet=new ContentValues();
			    		// Uses the fixed id 2, the same id that SelectDataSql filters on.
			    		cttet.put("id",2);
			    		cttet.put("name", "");
			    		cttet.put("phone", "");
			    		cttet.put("sex", "");
			    		cttet.put("contact","" +order_user_address );
			    		MainActivity.mysql.insert("user", null, cttet);
		    		    onBackPressed();
			    	}
			      }
				// Returns false even after handling, so the default editor action still runs.
				return false;
			}
		});
		 findViewById(R.id.top_bar_button_back).setVisibility(View.VISIBLE);
		 findViewById(R.id.top_bar_button_back).setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
		 iamge_view_delete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				editText.setText("");
			}
		 });
	}
	private List<String> SelectDataSql()
    {
    	// Returns the contact value of every row with id "2", in cursor order, or an empty list
    	// when there is none.
    	Cursor cursor=MainActivity.mysql.query("user", new String[]{},"id=?" , new String[]{"2"}, null, null, null);
    	List<String> list=new ArrayList<String>();
    	while(cursor.moveToNext())
    	{
    		list.add(cursor.getString(cursor.getColumnIndex("contact")));
    	}
    	return list;
    }
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}
	TextWatcher phont_textwatchar=new TextWatcher() {
		private CharSequence temp;
		private int editStart ;
		private int editEnd ;
		public void afterTextChanged(Editable s) {
		}
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
		}
		public void onTextChanged(CharSequence s, int start, int before,int count) {
			temp=s;
	      // Every change, including clearing the field, starts a search within radius 1000 around
	      // geopoint. Results arrive asynchronously in MySearchListener.onGetPoiResult.
	      mMKSearch.poiSearchNearBy(""+temp, geopoint, 1000);
			// The delete icon appears only from two characters up; with one character or an empty
			// field it is hidden.
			if(temp.length()>1)
			{	iamge_view_delete.setVisibility(View.VISIBLE);
			}else iamge_view_delete.setVisibility(View.GONE);
		}
		};
	class ListViewBase extends BaseAdapter{
		List<String> listing;
		public ListViewBase(List<String> strings)
		{
			listing=strings;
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

		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row layout is inflated only when the list has no recycled view to reuse.
			if(convertView==null)convertView=LayoutInflater.from(ServiceOrderActivity.this).inflate(R.layout.layout_service_ordr_list_item, null);
			TextView  textview=(TextView)convertView.findViewById(R.id.layout_serviec_order_list_textview);
			textview.setText(listing.get(position).toString());
			return convertView;
		}
		

	}
	public class MySearchListener implements MKSearchListener {
		public void onGetDrivingRouteResult(MKDrivingRouteResult res, int error) {
		}
		public void onGetTransitRouteResult(MKTransitRouteResult res, int error) {
		}
		public void onGetWalkingRouteResult(MKWalkingRouteResult res, int error) {
		}
		public void onGetAddrResult(MKAddrInfo res, int error) {
		}
		public void onGetPoiResult(MKPoiResult res, int type, int error) {
			// A null result leaves the previous suggestions on screen.
			if (res != null) {
				List<String> lis=new ArrayList<String>();
				for(MKPoiInfo ifo:res.getAllPoi())
				{
					lis.add(ifo.name);
				}
				// Each result gets a new adapter, which replaces the whole list instead of adding
				// to it.
				listview.setAdapter(new ListViewBase(lis));
			  } 
		}
		
		public void onGetBusDetailResult(MKBusLineResult result, int iError) {
		}
		public void onGetSuggestionResult(MKSuggestionResult res, int arg1) {
		}
		public void onGetPoiDetailSearchResult(int type, int iError) {
		}


		public void onGetShareUrlResult(MKShareUrlResult arg0, int arg1,
				int arg2) {
		}
	}
}
