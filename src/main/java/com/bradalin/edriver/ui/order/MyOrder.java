/*
 * Runs the customer's order screen: it checks network, session and location, then either shows
 * phone binding or the order lists. Binding first requests a code (getAuth), then submits code,
 * optional referrer and phone (getAuthBinding); success stores the phone and switches to the order
 * layout. The order layout has a completed tab filled page by page from CustomerorDerList and an
 * in-progress tab filled from getorderdriver. Every server reply comes back through mHandler,
 * which reads the shared flags IFORDER, IFRESUMEHUJIAO, Page and str_type to decide which views to
 * show and whether to append rows to arraylist.
 */
package com.bradalin.edriver.ui.order;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.bradalin.edriver.Broadcast.SmsReceiver;
import com.bradalin.edriver.R;
import com.bradalin.edriver.SystemSession;
import com.bradalin.edriver.core.LocationManager;
import com.bradalin.edriver.data.EDriveClientManagerImpl;
import com.bradalin.edriver.data.IEDriveClientManager;
import com.bradalin.edriver.entry.PriceEntry;
import com.bradalin.edriver.ui.MainActivity;
import com.bradalin.edriver.ui.driver.DriverMapActivity;
import com.bradalin.edriver.ui.driver.ToCallDriverActivity;
import com.bradalin.edriver.ui.order.view.XListView;
import com.bradalin.edriver.ui.order.view.XListView_title;
import com.bradalin.edriver.ui.setting.SettingActivity;
import com.bradalin.edriver.utils.Utils;
import com.quavetor.android.uicommon.utility.DialogUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The activity receives location results, clicks, and pull events from both list views; each
 * network request passes mHandler, so replies are handled in one place.
 */
public class MyOrder extends Activity implements LocationManager.LocationCallback,View.OnClickListener,XListView.IXListViewListener,XListView_title.IXListViewListener_Title{
	IEDriveClientManager managers;
	
	private LocationManager locationManager;
	/**
	 * Page is static, so every instance of this activity shares the page counter; page 1 means the
	 * completed list is rebuilt rather than appended to.
	 */
	private static int Page = 1;
	private XListView listview;
	private TextView text_off;
	private TextView text_on;
	private OrderBaseDapter ordrbase;
	private Handler handler;
	
	/**
	 * IFORDER is true while the in-progress tab is selected and false on the completed tab;
	 * mHandler uses it to decide whether a reply may change the visible list.
	 */
	boolean IFORDER = false;
	/**
	 * str_type keeps the last in-progress reply: "1" means a driver is on the way, "2" means no
	 * call, and "" means no reply has arrived yet.
	 */
	private String str_type="";
	private TabHost baseTabhost;
	public static final int CHECKVERSION = 1;
	public static final int BINDING = 2;
	public static final int THREE = 3;
	public static final int PARSING = 4;
	public static boolean IFJIAZAI = true;
	private Button btn_binding ;//绑定按钮
	private Button btn_code;//验证码按钮
	private EditText etid_text_code;//验证码
	private EditText exidtext_phone;//电话号码
	
	private String wancheng_type="";
	private String str_codes="";
	/**
	 * IFLOAD is true until inits() has run, and onResume does no reloading while it is true.
	 */
	private boolean IFLOAD = true;
	private boolean initialized;
	/**
	 * edittext is the same verification-code view as etid_text_code, kept in a static field that
	 * other classes can reach.
	 */
	public static EditText edittext;
	/**
	 * arraylist holds the rows of the completed list and is passed by reference to
	 * OrderBaseDapter, so adding rows here and calling notifyDataSetChanged is enough to update
	 * the list.
	 */
	public List<Map<String, Object>> arraylist=new ArrayList<Map<String,Object>>();
	private XListViewBaseApdter mAdapter;
	/**
	 * text_mobile keeps the phone number typed on the binding screen so the later binding request
	 * and the stored user row use the same number.
	 */
	public static String text_mobile="";
	/**
	 * The handler is created on the thread that builds the activity, so replies run on the UI
	 * thread. msg.what picks the request type, and the Bundle carries the server's "code" and
	 * "msg" strings.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle b = msg.getData();
			String code = b.getString("code");
			switch (msg.what) {
			case CHECKVERSION:
				// Only the reply to getAuth (the request that sends the code) is handled here.
				if (msg.obj.toString().equals("getAuth")) {
					String str_msg = b.getString("msg");
					String str_code = b.getString("code");
					 str_codes= b.getString("customerFlag");
					 System.out.println(str_codes+"__________________________customerFlag");
					// Code "10" means the code was sent. customerFlag "-1" means the referrer
					// field must be filled, so it gets focus; any other value hides it and moves
					// focus to the code field.
					if (str_code.equals("10")) {
						//编辑框获取焦点
						EditText passwde=(EditText) findViewById(R.id.service_verify_code_text);
						EditText recommended=(EditText) findViewById(R.id.user_binding_recommended);
						if(str_codes.equals("-1")){//判断没有推荐人
							recommended.setVisibility(View.VISIBLE);
							recommended.setFocusable(true);  
							recommended.setFocusableInTouchMode(true);  
							recommended.requestFocus(); 
						}else{
							recommended.setVisibility(View.GONE);
							passwde.setFocusable(true);  
							passwde.setFocusableInTouchMode(true);  
							passwde.requestFocus(); 
						}
						// The 60-second countdown blocks a second request, and IFGETOUTH=false
						// stops inits() from rebuilding the binding layout and clearing what was
						// typed.
						timecount.start();
						IFGETOUTH=false;
						btn_binding.setBackgroundResource(R.color.huise);
						Toast.makeText(MyOrder.this, str_msg, 200).show();
					} else {
						Toast.makeText(MyOrder.this, str_msg, 200).show();
					}
				}
				break;
			case BINDING:
				String str_msg = b.getString("msg");
				// On binding success the phone is stored as user row id 1 and set as
				// MainActivity.USERPHONT, so inits() will treat the user as bound from now on; any
				// exception leaves the user unbound and shows a toast.
				if (b.getString("code").equals("10")) {
					try {
						ContentValues values = new ContentValues();
						values.put("id", 1);
						values.put("name","");
						values.put("phone", text_mobile);
						values.put("sex", "");
						values.put("contact", "");
						MainActivity.mysql.insert("user",null, values);
						MainActivity.USERPHONT=text_mobile;
						showCnotent();
					} catch (Exception e) {
						Toast.makeText(MyOrder.this, "保存信息失败。请您检查是否有SD卡", 200).show();
					}
				} else {
					Toast.makeText(MyOrder.this, str_msg, 200).show();
				}
				
				break;
			case THREE:
				onLoad();
				onLoad_title();
				findViewById(R.id.myodrer_progressBar1).setVisibility(View.GONE);
				findViewById(R.id.myorder_jinxingz).setVisibility(View.VISIBLE);
				// Code "57" means a call is in progress. The driver panel is filled only while the
				// in-progress tab is showing; on the completed tab only str_type is recorded, and
				// onClick uses it when that tab is opened.
				if(code.equals("57")){//判断有没有在叫车
					str_type="1";
					if(IFORDER){
						System.out.println("________________if_____1_____");
						findViewById(R.id.linerlayout_jingzin).setVisibility(View.VISIBLE);
						findViewById(R.id.myorder_jinxingz).setVisibility(View.VISIBLE);
						xlistview_title.setVisibility(View.GONE);
						((TextView)findViewById(R.id.myorder_text_alert)).setVisibility(View.GONE);
						listview.setVisibility(View.GONE);
						SetmSlidingDrawer(b.getString("driverX"),b.getString("driverY"),b.getString("driverNo"),b.getString("driverName"),b.getString("driverTel"));
					}
				}else{//没叫车
					System.out.println("________________else____1______");
					Toast.makeText(MyOrder.this, "您还没有呼叫司机", 32).show();
					str_type="2";
					xlistview_title.setVisibility(View.VISIBLE);
					findViewById(R.id.linerlayout_jingzin).setVisibility(View.GONE);
				}
				break;
			case PARSING:
				findViewById(R.id.myodrer_progressBar1).setVisibility(View.GONE);
				xlistview_title.setVisibility(View.GONE);
				findViewById(R.id.myorder_jinxingz).setVisibility(View.GONE);
				onLoad();
				onLoad_title();
				// arg1 20 means the list request succeeded. A null list means there are no more
				// rows: on page 1 the empty placeholder replaces the list, while on a later page
				// the rows already loaded stay and only a toast appears.
				if(msg.arg1==20){
					wancheng_type="1";
					if(!IFORDER){//已完成
						 List<Map<String, Object>> lis=(List<Map<String, Object>>) msg.obj;
						 if(lis!=null){
							 listview.setVisibility(View.VISIBLE);
							 // For example, a pull-to-refresh sets Page to 1, so old rows are
							 // cleared before the new page is added; after onLoadMore raises Page
							 // to 2, the rows are appended instead.
							 if(Page==1){
								 arraylist.clear();
							 }
							 arraylist.addAll(lis);
							 ordrbase.notifyDataSetChanged();
						 }else{
							 if(Page==1){
								 listview.setVisibility(View.GONE);
								 xlistview_title.setVisibility(View.VISIBLE);
							 }
							 Toast.makeText(MyOrder.this, "没有更多的信息", 32).show();
						 }
					}else{//进行中
						// The in-progress tab accepts one list reply after onResume arrives from
						// the call screen (which sets IFRESUMEHUJIAO false). That reply sets
						// IFORDER back to false and resets the flag, so later list replies on this
						// tab are ignored.
						if(!IFRESUMEHUJIAO){
							IFRESUMEHUJIAO=true;
							IFORDER=false;
							List<Map<String, Object>> lis=(List<Map<String, Object>>) msg.obj;
							 if(lis!=null){
								 listview.setVisibility(View.VISIBLE);
								 if(Page==1){
									 arraylist.clear();
								 }
								 arraylist.addAll(lis);
								 ordrbase.notifyDataSetChanged();
							 }else{
								 if(Page==1){
									 listview.setVisibility(View.GONE);
									 xlistview_title.setVisibility(View.VISIBLE);
								 }
								 Toast.makeText(MyOrder.this, "没有更多的信息", 32).show();
							 }
						}
					}
				}else{
					System.out.println("_______________225__________________"+		IFORDER);
					wancheng_type="2";
					Toast.makeText(MyOrder.this, "抱歉没有更多订单的信息", 32).show();
					// A failed list request shows the empty placeholder only when no rows have
					// been loaded; otherwise the old rows stay on screen.
					if(arraylist.size()<=0){
						((TextView)findViewById(R.id.myorder_text_alert)).setVisibility(View.GONE);
						listview.setVisibility(View.GONE);
						xlistview_title.setVisibility(View.VISIBLE);
					}
				}
				
				break;
			}
		}//hadleMessage
	};
	/**
	 * IFRESUMEHUJIAO is false only between onResume coming from the call screen and the next list
	 * reply handled while IFORDER is set.
	 */
	boolean IFRESUMEHUJIAO = true;
	/**
	 * IFGETOUTH stays true until a code request succeeds; after that inits() keeps the binding
	 * screen as it is.
	 */
	private boolean IFGETOUTH = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		locationManager= new LocationManager();
		managers = EDriveClientManagerImpl.getInstance(this);
		// Each check leads to one of: the initializing layout, the location or network error
		// layout, or inits(). IFLOAD stays true until inits() runs, here or after a retry, so
		// onResume skips its reload until the session is ready.
		if (Utils.checkNetWorkStatus(this)) {
			if (SystemSession.getSession().isConnected()) {
				if (!SystemSession.getSession().isInitialized()) {
					setContentView(R.layout.layout_initializing);
				} else if (SystemSession.getSession().isConnected()) {
					if (SystemSession.getSession().isLocated()) {
						if (SystemSession.getSession().isCitySupported()) {
							inits();
							IFLOAD = false;
						} else {
							showLocationNotAvailableActivity();
						}
					} else {
						showLocationNotAvailableActivity();
					}
				} else {
					showNetworkNotAvailableActivity();
				}
			} else {
				showNetworkNotAvailableActivity();
			}
		}else{
			showNetworkNotAvailableActivity();
		}
	}
	/**
	 * Reloads the screen when the user returns: coming from the call screen opens the in-progress
	 * tab and fetches the driver, an empty list runs inits() again, and a false
	 * Order_message.IFPINGJIA reloads page 1 of the completed tab.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (Utils.checkNetWorkStatus(this)) {
			if (!IFLOAD) {
				// The call screen's flag is cleared right after use, so only the first resume
				// after a call jumps to the in-progress tab. ifjiangzhong_ont is cleared too, so
				// tapping the tab later does not fetch the driver again.
				if(ToCallDriverActivity.str_type_to_call.equals("true")){//判断是否从叫车界面过来的
					IFORDER=true;
					IFRESUMEHUJIAO=false;
					text_on.setText("进行中");
					text_on.setTextColor(Color.parseColor("#ffffff"));
					text_off.setTextColor(Color.parseColor("#2186F4"));
					findViewById(R.id.layout_yiwancheng).setVisibility(View.GONE);
					text_off.setBackgroundResource(R.drawable.segment_left_inactive);
					text_on.setBackgroundResource(R.drawable.segment_right_active);
					xlistview_title.setVisibility(View.GONE);
					findViewById(R.id.myodrer_progressBar1).setVisibility(View.VISIBLE);
					IEDriveClientManager managers = EDriveClientManagerImpl.getInstance(this);
					managers.getorderdriver(MainActivity.USERPHONT, mHandler);
					 ifjiangzhong_ont = false;
					 ToCallDriverActivity.str_type_to_call="";
				}else{
					// inits() here also reaches users who were not yet bound, because IFLOAD is
					// already false once the location and city checks pass.
					if(arraylist.size()==0){
						this.inits();
					}
				}
			} 
		}else{
			showNetworkNotAvailableActivity();
		}
		// IFPINGJIA is set back to true right after the check, so each false value causes exactly
		// one reload of the completed list.
		if(!Order_message.IFPINGJIA){
			text_off.setText("已完成");
			text_off.setTextColor(Color.parseColor("#ffffff"));
			text_on.setTextColor(Color.parseColor("#2186F4"));
			text_off.setBackgroundResource(R.drawable.segment_left_active);
			text_on.setBackgroundResource(R.drawable.segment_right_inactive);
			findViewById(R.id.layout_yiwancheng).setVisibility(View.VISIBLE);
			findViewById(R.id.myorder_jinxingz).setVisibility(View.GONE);
			findViewById(R.id.myorder_text_alert).setVisibility(View.GONE);
			Page=1;
			this.managers.CustomerorDerList(Page+"",MainActivity.USERPHONT, mHandler);
			findViewById(R.id.myodrer_progressBar1).setVisibility(View.VISIBLE);
		}
		Order_message.IFPINGJIA=true;
	}
	//设置进行中司机信息
	public void SetmSlidingDrawer(String x,String y,String ids,String names,String phones){
		try {
			// The driver and the call come first: a driver without coordinates or outside the map's
			// list fails only the distance and time below.
			((TextView)this.findViewById(R.id.myorder_driver_name)).setText(names);
			((TextView)this.findViewById(R.id.myorder_driver_phone)).setText(phones);
			this.findViewById(R.id.myorder_layout_call_driver).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + phones));
					MyOrder.this.startActivity(intent);
				}
			});
			((TextView)this.findViewById(R.id.myorder_text_id)).setText(ids);
			double distadfnce=Utils.doubleVal(DriverMapActivity.X, DriverMapActivity.Y, Double.parseDouble(x), Double.parseDouble(y));
			String str=String.format(Locale.US, "%.2f", distadfnce);
			float fl = Float.parseFloat(str);
			HashMap<String, Object> str_distance = Utils.getDriverAddres(DriverMapActivity.driverEntries, ids);
			String time = str_distance.get("time").toString();	
			if (!time.equals("-1")) {
				((TextView)this.findViewById(R.id.myorder_layout_address_time)).setText(time);
			}
			float ff = Float.parseFloat(str_distance.get("dis").toString());
			((TextView)this.findViewById(R.id.myorder_drcar_address)).setText(str_distance.get("distance").toString());
		}catch (Exception e) {
			
		}
		
	}
	/**
	 * Decides between the binding screen and the order screen. It must run only after the session
	 * and city checks, because both screens send requests to the server.
	 */
	private void inits(){//初始化进入界面是，判断有没有注册登录。
		// A stored phone of 10 characters or fewer, including an empty string, counts as not
		// bound; an 11-digit mobile number passes.
		if(MainActivity.USERPHONT.length()<=10){//判断是否已绑定手机号。
			if(IFGETOUTH){//判断是否要重新获取验证码，
				setContentView(R.layout.user_binding_layout);
				((TextView)findViewById(R.id.top_bar_title)).setText("会员注册");
				// 60000 ms in 1000 ms steps gives about sixty ticks before onFinish re-enables
				// resending.
				timecount = new TimeCount(60000, 1000);// 构造CountDownTimer对象
				btn_binding = (Button)findViewById(R.id.user_binding_button);
				 btn_code = (Button)findViewById(R.id.user_binding_code_button);
				 // Both buttons start disabled; the two text watchers enable them once the phone
				 // has 11 characters or the code has 4.
				 btn_binding.setEnabled(false);
				 btn_code.setEnabled(false);
				 exidtext_phone=(EditText)findViewById(R.id.user_binding_);
				 etid_text_code=(EditText)findViewById(R.id.service_verify_code_text);
				 exidtext_phone.addTextChangedListener(phont_textwatchar);
				 etid_text_code.addTextChangedListener(code_textwatchar);
				 btn_binding.setOnClickListener(this);
				 btn_code.setOnClickListener(this);
				 edittext=(EditText)findViewById(R.id.service_verify_code_text) ;
				 SmsReceiver.IFSMS=4;
				((EditText)findViewById(R.id.user_binding_)).setText(text_mobile);
			}
		}else{//有会员号直接显示订单界面。
			this.showCnotent();
		}	

	}
	//显示订单界面。
	public void showCnotent(){
		// Builds the order layout and its listeners, and fetches page 1 of the completed list
		// unless the activity was reached from the call screen; in that case onResume fetches the
		// in-progress driver instead.
		setContentView(R.layout.myorder_layout);
		findViewById(R.id.myodrer_progressBar1).setVisibility(View.VISIBLE);
		findViewById(R.id.layout_yiwancheng).setVisibility(View.VISIBLE);
		
			
		if(!ToCallDriverActivity.str_type_to_call.equals("true")){
			Page=1;
			managers.CustomerorDerList(Page+"",MainActivity.USERPHONT, mHandler);//获取以完的信息
		}
	
		
		text_off = ((TextView) findViewById(R.id.myorder_off));
		text_on = ((TextView) findViewById(R.id.myorder_on));
		
		text_off.setOnClickListener(this);
		text_on.setOnClickListener(this);
		
		listview=((XListView)this.findViewById(R.id.myordoer_listview));
		// The adapter wraps the shared arraylist itself, not a copy, so rows already loaded
		// survive each time this layout is rebuilt.
		ordrbase = new OrderBaseDapter(arraylist);
		listview.setAdapter(ordrbase);
		listview.setXListViewListener(this);
		listview.setPullLoadEnable(true);
		// The order id is read from the row view's tag, which OrderBaseDapter.getView sets,
		// because the visible text has a label in front of it.
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				String arerID = ((TextView) arg1.findViewById(R.id.myorder_driverid)).getTag().toString();
				String arerfee = ((TextView) arg1.findViewById(R.id.myorder_driverfee)).getText().toString();
				Intent intent = new Intent(MyOrder.this, Order_message.class);
				intent.putExtra("arerid", arerID);
				intent.putExtra("fee", arerfee);
				startActivity(intent);
			}
		});
		// Tapping this image asks again for the in-progress driver; the reply goes through the
		// THREE case.
		this.findViewById(R.id.myorder_layout_imageView).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				managers.getorderdriver(MainActivity.USERPHONT, mHandler);
			}
		});
		// xlistview_title is the pull-to-refresh empty view, showing one placeholder row. Its
		// refresh reloads whichever tab is selected.
		xlistview_title=((XListView_title)this.findViewById(R.id.xListView_order));
		xlistview_title.setPullLoadEnable(true);
		mAdapter= new XListViewBaseApdter();
		xlistview_title.setAdapter(new XListViewBaseApdter());
		xlistview_title.setXListViewListener(this);
	}
	
	/**
	 * Inflates one tab item with the given background resource and title text.
	 */
	private View getTabItemView(String titleId, int backgroudId) {
		View tabItemView = LayoutInflater.from(this).inflate(R.layout.driver_tab_item, null);
		ImageView tab_item_backgroud = (ImageView) tabItemView.findViewById(R.id.tab_item_backgroud);
		tab_item_backgroud.setBackgroundResource(backgroudId);
		TextView tab_item_text = (TextView) tabItemView.findViewById(R.id.tab_item_text);
		tab_item_text.setText(titleId);
		return tabItemView;
	}
	/**
	 * Shows the offline layout with a hotline call button and a retry button. Retry starts
	 * locating again, and locateComplete then decides which screen comes next.
	 */
	protected void showNetworkNotAvailableActivity() {
		setContentView(R.layout.layout_network_not_available);
		findViewById(R.id.call_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + MyOrder.this.getResources().getString(R.string.common_call_hotline)));
				MyOrder.this.startActivity(intent);
			}
		});
		findViewById(R.id.retry_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SystemSession.getSession().showProgressDialog(MyOrder.this.getResources().getString(R.string.label_common_locating));
				locationManager.locate(MyOrder.this,MyOrder.this);
			}
		});
	}
	protected void showLocationNotAvailableActivity() {
		setContentView(R.layout.layout_location_not_available);
		findViewById(R.id.call_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + MyOrder.this.getResources().getString(R.string.common_call_hotline)));
				MyOrder.this.startActivity(intent);
			}
		});
		findViewById(R.id.retry_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SystemSession.getSession().showProgressDialog(MyOrder.this.getResources().getString(R.string.label_common_locating));
				locationManager.locate(MyOrder.this,MyOrder.this);
			}
		});
	}
	/**
	 * Shows the shared loading dialog while a price request runs.
	 */
	public void beginInvoke() {
		SystemSession.getSession().showProgressDialog(
				this.getResources().getString(R.string.common_label_loading));
	}
	public void completeInvoke(PriceEntry t) {
		
	}
	@Override
	public void onBackPressed() {
		// Back is forwarded to the grandparent activity, so this screen must be hosted two levels
		// deep inside parent activities.
		getParent().getParent().onBackPressed();
	}
	/**
	 * Closes the loading dialog, marks the header as failed, and shows the reason in an alert.
	 */
	public void failInvoke(Exception e, String reason) {
		SystemSession.getSession().cancelProgressDialog();
		((TextView) findViewById(R.id.price_header_title)).setText(R.string.common_label_load_failure);
		DialogUtility.alert(this, this.getResources().getString(R.string.label_common_alert),reason,this.getResources().getString(R.string.label_common_ok));
	}
	@Override
	public void locateComplete(boolean result, String description,BDLocation aLocation) {
		// The progress dialog opened by retry is always closed first. After that, a successful
		// location is checked against the city service list.
		SystemSession.getSession().cancelProgressDialog();
		if (result) {
			String currentLatitude = String.valueOf(aLocation.getLatitude());
			String currentLongitude = String.valueOf(aLocation.getLongitude());
			locationManager.queryCityServiceStatus(currentLatitude, currentLongitude,aLocation.getCity(),
					new LocationManager.CityServiceCallback() {
						@Override
						public void completeInvoke(boolean result) {
							// A supported city goes through inits(), which checks the binding.
							SystemSession.getSession().cancelProgressDialog();
							// A supported city enters inits() and clears IFLOAD so that later
							// resumes reload normally; an unsupported city ends on a screen that
							// only offers the hotline.
							if (result) {
								inits();
								IFLOAD = false;
							} else {
								setContentView(R.layout.layout_service_not_available);
								findViewById(R.id.call_button).setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + getResources().getString(R.string.common_call_hotline))));
									}
								});
							}
						}

						@Override
						public void beginInvoke() {
							SystemSession.getSession().showProgressDialog(MyOrder.this.getResources().getString(R.string.common_label_loading));
						}
					});
		} else {
			// Without a location, an uninitialised session that is also offline shows the network
			// screen. Every other case shows the location screen, and only an initialised session
			// adds the description as a toast.
			if (!SystemSession.getSession().isInitialized()) {
				if (!SystemSession.getSession().isConnected()) {
					showNetworkNotAvailableActivity();
				} else {
					showLocationNotAvailableActivity();
				}
			} else {
				showLocationNotAvailableActivity();
				Toast.makeText(this, description, Toast.LENGTH_LONG).show();
			}
		}
	}
	/**
	 * Shows one completed order per row from the maps in the list it was given. Each map must
	 * contain orderId, statetime, driverNo, driverFee and reviewType, because each value is read
	 * with toString().
	 */
	public class OrderBaseDapter extends BaseAdapter{
		List<Map<String, Object>>list;
		public OrderBaseDapter(List<Map<String, Object>> ls){
			list=ls;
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
		public View getView(int position, View arg1, ViewGroup parent) {
			// Row views are recycled, so each call sets every field again instead of only the ones
			// that differ.
			if(arg1==null){
				arg1=LayoutInflater.from(MyOrder.this).inflate(R.layout.myorder_list_item_layout, null);
			}
			final HashMap<String, Object> hash=(HashMap<String, Object>) list.get(position);
			((TextView)arg1.findViewById(R.id.myorder_driverid)).setText("订单号"+hash.get("orderId").toString());
			((TextView)arg1.findViewById(R.id.myorder_driverid)).setTag(hash.get("orderId").toString());
			((TextView)arg1.findViewById(R.id.myorder_list_statetime)).setText("订单时间："+hash.get("statetime").toString());
			((TextView)arg1.findViewById(R.id.myorder_driverno)).setText("司机工号："+hash.get("driverNo").toString());
			((TextView)arg1.findViewById(R.id.myorder_driverfee)).setText(hash.get("driverFee").toString());
			// A non-empty reviewType means the order has already been rated, so the rating button
			// is hidden; otherwise it opens Order_message with the order id and fee.
			if(hash.get("reviewType").toString().length()>0){
				arg1.findViewById(R.id.myorder_list_item_pingjia).setVisibility(View.INVISIBLE);
			}else{
				arg1.findViewById(R.id.myorder_driverfee).setVisibility(View.VISIBLE);
				arg1.findViewById(R.id.myorder_list_item_pingjia).setVisibility(View.VISIBLE);
				arg1.findViewById(R.id.myorder_list_item_pingjia).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(MyOrder.this, Order_message.class);
						intent.putExtra("arerid", hash.get("orderId").toString());
						intent.putExtra("fee", hash.get("driverFee").toString());
						startActivity(intent);
					}
				});
			}
			return arg1;
		}
	}
	/**
	 * timecount is created in inits() and started in mHandler after a successful code request.
	 */
	TimeCount timecount;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.myorder_off:
			IFORDER=false;
			text_off.setText("已完成");
			text_off.setTextColor(Color.parseColor("#ffffff"));
			text_on.setTextColor(Color.parseColor("#2186F4"));
			text_off.setBackgroundResource(R.drawable.segment_left_active);
			text_on.setBackgroundResource(R.drawable.segment_right_inactive);
			findViewById(R.id.layout_yiwancheng).setVisibility(View.VISIBLE);
			findViewById(R.id.myorder_jinxingz).setVisibility(View.GONE);
			findViewById(R.id.myorder_text_alert).setVisibility(View.GONE);
			// Switching to the completed tab fetches page 1 only when nothing has been loaded yet;
			// rows already loaded are shown without a new request.
			if(arraylist.size()!=0){
				xlistview_title.setVisibility(View.GONE);
				listview.setVisibility(View.VISIBLE);
			}else{
				Page=1;
				this.managers.CustomerorDerList(Page+"",MainActivity.USERPHONT, mHandler);//获取以完的信息
				findViewById(R.id.myodrer_progressBar1).setVisibility(View.VISIBLE);
				listview.setVisibility(View.GONE);
				xlistview_title.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.myorder_on:
			IFORDER=true;
			text_on.setText("进行中");
			text_on.setTextColor(Color.parseColor("#ffffff"));
			text_off.setTextColor(Color.parseColor("#2186F4"));
			findViewById(R.id.layout_yiwancheng).setVisibility(View.GONE);
			text_off.setBackgroundResource(R.drawable.segment_left_inactive);
			text_on.setBackgroundResource(R.drawable.segment_right_active);
			// ifjiangzhong_ont makes the first tap on the in-progress tab fetch the driver; later
			// taps rely on str_type from the last reply.
			if(ifjiangzhong_ont){
				xlistview_title.setVisibility(View.GONE);
				findViewById(R.id.myodrer_progressBar1).setVisibility(View.VISIBLE);
				IEDriveClientManager managers = EDriveClientManagerImpl.getInstance(this);
				managers.getorderdriver(MainActivity.USERPHONT, mHandler);
				ifjiangzhong_ont=false;
			}
			listview.setVisibility(View.GONE);
			// An empty str_type, meaning no in-progress reply yet, leaves both views as they are
			// until the reply arrives.
			if(str_type.equals("1")){
				findViewById(R.id.myorder_jinxingz).setVisibility(View.VISIBLE);
				xlistview_title.setVisibility(View.GONE);
			}else if(str_type.equals("2")){
				findViewById(R.id.myorder_jinxingz).setVisibility(View.GONE);
				xlistview_title.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.user_binding_button:
			text_mobile = ((EditText)findViewById(R.id.user_binding_)).getText().toString();
			// An empty number and a number rejected by Utils.isMobileNO each get their own toast;
			// only a valid number requests a code for the current area.
			if(text_mobile.length()>=1){
				if(Utils.isMobileNO(text_mobile)){
					this.managers.getAuth(text_mobile, SystemSession.getSession().getAreaId()+"", mHandler);
				}else {
					Toast.makeText(this, "请输入正确的手机号码", 23).show();
				}
			}else{
				Toast.makeText(this, "手机号码不能为空", 23).show();
			}
			break;
		case R.id.user_binding_code_button:
			this.SubmitCode();
			break;
		
		}
	}
	private void SubmitCode(){
		String auth=edittext.getText().toString();
		String recommended=((EditText)findViewById(R.id.user_binding_recommended)).getText().toString();
		// The code must be longer than 2 characters. The referrer must be empty or exactly 11
		// characters, so "138" is rejected; an empty referrer is sent as "0".
		if(auth.length()>2){
			if(recommended.length()!=11&&recommended.length()!=0){
				Toast.makeText(MyOrder.this, "请输入正确的推荐人电话 ", 23).show();
			}else{
				if(recommended.length()==0){
					recommended="0";
				}
				IEDriveClientManager man = EDriveClientManagerImpl.getInstance(this);
				man.getAuthBinding(SettingActivity.agency_id,text_mobile ,SystemSession.getSession().getAreaId()+"", auth, Utils.md5(text_mobile), recommended, mHandler);
			}
		}else{
			Toast.makeText(MyOrder.this, "请输入正确的验证码", 23).show();
		}
	}
	@Override
	public void onLoadMore_Title() {
		
	}
	/**
	 * Stops the header and footer animations of the completed list; both reply cases in mHandler
	 * call this together with onLoad_title.
	 */
	private void onLoad() {
		listview.stopRefresh();
		listview.stopLoadMore();
		listview.setRefreshTime("刚刚");
	}
	private void onLoad_title() {
		xlistview_title.stopRefresh();
		xlistview_title.stopLoadMore();
		xlistview_title.setRefreshTime("刚刚");
	}
	
	@Override
	public void onRefresh() {//已完成列表刷新
		// Pull-to-refresh resets Page to 1, so the reply replaces the list. Without a network,
		// only a toast is shown and Page keeps its value.
		if(Utils.checkNetWorkStatus(this)){
			Page=1;
			managers.CustomerorDerList(Page+"",MainActivity.USERPHONT, mHandler);
		}else{
			Toast.makeText(this, "加载失败，请您检查网络是否连接", 23).show();
		}
		// Each player releases itself when playback ends, so repeated pulls do not keep finished
		// players alive.
		MediaPlayer mediaPlayer01 = MediaPlayer.create(this, R.raw.end_refreshing);
		mediaPlayer01.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) { mp.release(); }
		});
		mediaPlayer01.start();
	}
	@Override
	public void onLoadMore() {//已完成列表加载
		if(Utils.checkNetWorkStatus(this)){
			// Page is raised only when the request is actually sent. For example, from page 2 it
			// asks for page 3, and mHandler appends the rows because Page is not 1.
			Page++;
			managers.CustomerorDerList(Page+"",MainActivity.USERPHONT, mHandler);
		}else{
			Toast.makeText(this, "加载失败，请您检查网络是否连接", 23).show();
		}
		MediaPlayer mediaPlayer01 = MediaPlayer.create(this, R.raw.normal);
		mediaPlayer01.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) { mp.release(); }
		});
		mediaPlayer01.start();
	}
	private  XListView_title xlistview_title;
	@Override
	public void onRefresh_Title() {
		// Reloads the tab currently selected: page 1 of the completed list when IFORDER is false,
		// otherwise the in-progress driver.
		if(Utils.checkNetWorkStatus(this)){
			if(!IFORDER){
				Page=1;
				this.managers.CustomerorDerList(Page+"",MainActivity.USERPHONT, mHandler);	
			}else{
				IEDriveClientManager managers = EDriveClientManagerImpl.getInstance(this);
				managers.getorderdriver(MainActivity.USERPHONT, mHandler);
			}
		}else{
			Toast.makeText(this, "加载失败，请您检查网络是否连接", 23).show();
		}
	}
	/**
	 * Adapter for the placeholder list: always exactly one row showing the empty-order layout,
	 * with a dummy item and id of 0.
	 */
	class XListViewBaseApdter extends BaseAdapter{

		@Override
		public int getCount() {
			return 1;
		}

		@Override
		public Object getItem(int arg0) {
			return 0;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			if(arg1==null){
				arg1=LayoutInflater.from(MyOrder.this).inflate(R.layout.list_view_item_order, null);
			}
			return arg1;
		}
		
	}
	 // 定义一个倒计时的内部类
	class TimeCount extends CountDownTimer {     
	        public TimeCount(long millisInFuture, long countDownInterval) {     
	                super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔     
	        }     
	        @Override     
	        public void onFinish() {//计时完毕时触发     
	        	btn_binding.setText("重新发送");
	        	btn_binding.setBackgroundResource(R.color.lanse);
	        	btn_binding.setClickable(true);
	        }     
	        @Override     
	        public void onTick(long millisUntilFinished){//计时过程显示     
	        	btn_binding.setClickable(false);
	        	btn_binding.setText(millisUntilFinished / 1000 + "秒");  
	        }    
	}
	TextWatcher phont_textwatchar=new TextWatcher() {
		private CharSequence temp;//变化后的文本
		private int editStart;
		private int editEnd;
		@Override
		public void onTextChanged(CharSequence s, int start, int before,int count) {
			temp = s;
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			
		}
		@Override
		public void afterTextChanged(Editable s) {
			editStart = exidtext_phone.getSelectionStart();
            editEnd =exidtext_phone.getSelectionEnd();
			// The send-code button turns active at 11 or more characters and goes back to grey and
			// disabled when the number gets shorter.
			if(temp.length()>=11){
				 btn_binding.setEnabled(true);
				 btn_binding.setBackgroundResource(R.color.lanse);
			}else{
				 btn_binding.setBackgroundResource(R.color.huise);
				 btn_binding.setEnabled(false);
			}	
		}
	}
	;
	TextWatcher code_textwatchar=new TextWatcher() {
		private CharSequence temp;//变化后的文本
		private int editStart;
		private int editEnd;
	@Override
	public void onTextChanged(CharSequence s, int start, int before,int count) {
		temp = s;
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,int after) {
		
	}
	@Override
	public void afterTextChanged(Editable s) {
		editStart = etid_text_code.getSelectionStart();
        editEnd =etid_text_code.getSelectionEnd();
		// Four characters enable the submit button. Unless customerFlag is "-1", when a referrer
		// may still be needed, the code is also submitted at once without a tap.
		if(temp.length()>=4){
			 btn_code.setEnabled(true);
			 btn_code.setBackgroundResource(R.color.lanse);
			 if(!str_codes.equals("-1")){
			 	SubmitCode();//提交验证码
			 }
		}else{
			 btn_code.setBackgroundResource(R.color.huise);
			 btn_code.setEnabled(false);
		}	
	}
};
	/**
	 * ifjiangzhong_ont starts true, and both onClick and onResume clear it once the in-progress
	 * driver has been requested.
	 */
	boolean ifjiangzhong_ont = true;
}
