/*
 * Picks what the service tab shows: a fallback page when the network, location or city service is
 * missing, a phone-binding form when no phone is stored, or the booking form. init walks the
 * session checks, and SetLayoutContextView builds the booking form and sets initialized, after
 * which onResume chooses between binding and booking by the stored phone's length. Binding is two
 * requests, getAuth and then getAuthBinding, whose replies come back through mHandler; success
 * stores the phone locally and swaps in the booking form. A booking goes through OrderService, and
 * completeInvoke starts a two-minute lockout during which IFSRIVER stops onResume from rebuilding
 * the screen.
 */
package com.bradalin.edriver.ui.service;

import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.bradalin.edriver.Broadcast.SmsReceiver;
import com.bradalin.edriver.R;
import com.bradalin.edriver.SystemSession;
import com.bradalin.edriver.core.LocationManager;
import com.bradalin.edriver.data.EDriveClientManagerImpl;
import com.bradalin.edriver.data.IEDriveClientManager;
import com.bradalin.edriver.entry.OperationResult;
import com.bradalin.edriver.service.OrderService;
import com.bradalin.edriver.service.serviceimplement.OrderServiceImplement;
import com.bradalin.edriver.ui.MainActivity;
import com.bradalin.edriver.ui.driver.Choose_coupons;
import com.bradalin.edriver.ui.setting.SettingActivity;
import com.bradalin.edriver.utils.Utils;
import com.quavetor.android.net.http.InvokeListener;
import com.quavetor.android.uicommon.activity.TabNavigationActivity;
import com.quavetor.android.uicommon.utility.DialogUtility;

import java.util.Timer;

public class ServiceActivity extends TabNavigationActivity implements View.OnClickListener, LocationManager.LocationCallback, InvokeListener<OperationResult>{
	private LocationManager locationManager;
	private boolean initialized;
	/**
	 * Static, so the last phone typed survives a new instance of this activity; onResume refills
	 * the binding form from it, and a successful bind writes it to the user table.
	 */
	private static String text_mobile="";
	/**
	 * Codes for mHandler's msg.what: CHECKVERSION carries the getAuth reply and BINDING the
	 * getAuthBinding reply.
	 */
	public static final   int CHECKVERSION =1;
	public static final   int BINDING =2;// 绑定
	/**
	 * Party size, 1 to 6; SetLayoutContextView indexes a six-element id array with num - 1, so it
	 * must stay in that range.
	 */
	private int num=2;
	/**
	 * Lead time from the seek bar, progress * 5 + 10; the default 20 matches progress 2.
	 */
	private int time=20;
	IEDriveClientManager managers;
	ApplicationInfo ai;
	private Handler handler;
	/**
	 * customerFlag from the getAuth reply; "-1" shows the referrer field and turns off auto-submit
	 * of the code.
	 */
	private String str_codes ="";
	private Timer timer;// 定时器
	TimeCountYuyue time_yuyue; 
	private boolean IFBREAK =true;
	
	private Button btn_binding;//获取验证码
	private EditText etid_text_code;
	private Button btn_code;//确定验证码按钮
	private EditText exidtext_phone;//手机号码
	public static EditText edittext;
	/**
	 * Resend countdown for the code button, created each time onResume builds the binding form.
	 */
	TimeCount timecount;
	private TextView btn_yuyue ;
   /**
    * Runs on the main thread with replies posted by the client manager; in both branches a code of
    * "10" is treated as success and anything else only shows the server's message.
    */
   private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
          Bundle bundle = msg.getData();
          String str_msg="";
          String str_code="";
            switch (msg.what) {
                case CHECKVERSION:
                	
                	// Only a CHECKVERSION message whose obj reads "getAuth" is handled; msg.obj is
                	// dereferenced, so it must be set.
                	if (msg.obj.toString().equals( "getAuth")) {
                		str_msg = bundle.getString("msg");
                    	str_code = bundle.getString("code");
                    	str_codes=bundle.getString("customerFlag");
                    	if(str_code.equals("10")){
                    		EditText passwde = (EditText) findViewById(R.id.service_verify_code_text);
	                    	EditText recommended = (EditText) findViewById(R.id.user_binding_recommended);
	                    	// Flag "-1": show the referrer field and focus it; otherwise hide it
	                    	// and put focus on the code field.
	                    	if(str_codes.equals("-1")){
	       						recommended.setVisibility(View.VISIBLE);
	       						recommended.setFocusable(true);
	       						recommended.setFocusableInTouchMode(true);
	       						recommended.requestFocus();
                    		}else {
                    			recommended.setVisibility(View.GONE);
                    			passwde.setFocusable(true);
                    			passwde.setFocusableInTouchMode(true);
                    			passwde.requestFocus();
							}
                    		// Starts the 60-second resend countdown; clearing IFGETOUTH keeps
                    		// onResume from rebuilding the binding form, which would drop the
                    		// typed code and the countdown.
                    		timecount.start();
                    		IFGETOUTH =false;
                    		btn_binding.setBackgroundResource(R.color.huise);
                    		Toast.makeText(ServiceActivity.this, str_msg, 200).show();
                    	}else {
                    		Toast.makeText(ServiceActivity.this, str_msg, 200).show();
						}
                  }
                  break;
                case BINDING:
                	 str_msg = bundle.getString("msg");
                	 str_code = bundle.getString("code");
               	  if(str_code.equals("10")){
            		  try {
            			// Stores one row with fixed id 1; copying the phone into
            			// MainActivity.USERPHONT makes onResume see more than 10 chars and choose
            			// the booking form from now on.
            			ContentValues values = new ContentValues();
       					values.put("id", 1);
       					values.put("name", "");
       					values.put("phone", text_mobile);
       					values.put("sex", "");
       					values.put("contact", "");
       					MainActivity.mysql.insert("user", null, values);
       					MainActivity.USERPHONT =text_mobile;
       					SetLayoutContextView();
					} catch (Exception e) {
						Toast.makeText(ServiceActivity.this, "保存信息失败。请您检查是否有SD卡", 200).show();
					}
            	  }else {
            		  Toast.makeText(ServiceActivity.this, str_msg, 200).show();
				}
               	  break;
                 default:
                	 break;
            }
        }
    };
    
    
	/**
	 * True while no booking lockout runs; completeInvoke clears it and TimeCountYuyue.onFinish
	 * sets it again.
	 */
	private boolean  IFSRIVER=true;
	/**
	 * True until a getAuth request succeeds.
	 */
	private boolean  IFGETOUTH=true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		locationManager = new LocationManager();
		managers = EDriveClientManagerImpl.getInstance(this);
		init();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Until a form was shown, init picks the screen again, and a rebuild waits for that form.
		if(!initialized){
			init();
		}
		// Nothing is rebuilt during a booking lockout or before init has shown a form.
		if(IFSRIVER && initialized){
			// A phone of 10 chars or fewer, e.g. the empty string, counts as unbound; an 11-digit
			// number goes to the booking form.
			if(MainActivity.USERPHONT.length()<=10){// 如果本地数据库没有存储的号码，就跳到注册绑定页面
				if(IFGETOUTH){
					setContentView(R.layout.user_binding_layout);
					TextView title = (TextView) findViewById(R.id.top_bar_title);
					title.setText("会员注册");
					timecount = new TimeCount(60000, 1000);// 构造CountDownTimer对象
					btn_binding = (Button) findViewById(R.id.user_binding_button);
					btn_code = (Button) findViewById(R.id.user_binding_code_button);
					// The text watchers below enable these buttons once enough digits are typed.
					btn_binding.setEnabled(false);// 判断手机号码之前，先设置按钮不可用
					btn_code.setEnabled(false);// 判断手机号码之前，先设置按钮不可用
					exidtext_phone = (EditText) findViewById(R.id.user_binding_);
					etid_text_code = (EditText) findViewById(R.id.service_verify_code_text);
					exidtext_phone.addTextChangedListener(phont_textwatchar);
					etid_text_code.addTextChangedListener(code_textwatchar);
					btn_binding.setOnClickListener(this);
					btn_code.setOnClickListener(this);
					edittext = (EditText) findViewById(R.id.service_verify_code_text);// 获取验证码
					SmsReceiver.IFSMS=3;// 注册短信监听
					EditText etid_phone = (EditText)findViewById(R.id.user_binding_);
					// Refills the phone from the static field, which also fires phont_textwatchar
					// and enables the button for an 11-digit number.
					etid_phone.setText(text_mobile);
				}
			}else {
				SetLayoutContextView();
			}
		}
	}
	
	
	@Override
	public void onBackPressed() {
		// Back is passed to the activity two levels up the parent chain, so this screen never
		// finishes on its own.
		getParent().getParent().onBackPressed();
		
	}
	
	private void init() {
		// Order of checks: network, session connection, session initialization, location, then
		// city support; only the last success builds the booking form.
		if (!Utils.checkNetWorkStatus(ServiceActivity.this)) {
			showNetworkNotAvailableActivity();
		} else {
			if (SystemSession.getSession().isConnected()) {
				if (!SystemSession.getSession().isInitialized()) {
					// initialized stays false here, so the next onResume runs init again.
					setContentView(R.layout.layout_initializing);
				} else {
					if (SystemSession.getSession().isConnected()) {
						if (SystemSession.getSession().isLocated()) {
							if (SystemSession.getSession().isCitySupported()) {
								SetLayoutContextView();
							} else {
								// City is not supported.
								setContentView(R.layout.layout_service_not_available);
								findViewById(R.id.call_button).setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// The hotline comes from resources and is dialled directly
										// with ACTION_CALL.
										Uri uri = Uri.parse("tel:" + getResources().getString(R.string.common_call_hotline));
										Intent intent = new Intent(Intent.ACTION_CALL, uri); 
										startActivity(intent);
									}
								});
							}
						} else {
							showLocationNotAvailableActivity();
						}
					} else {
						showNetworkNotAvailableActivity();
					}
				}
			} else {
				showNetworkNotAvailableActivity();
			}
		}
	}
	
	/**
	 * The retry button starts a new locate; its result arrives in locateComplete, which chooses
	 * the next screen.
	 */
	protected void showNetworkNotAvailableActivity() {
		setContentView(R.layout.layout_network_not_available);
		findViewById(R.id.call_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Uri uri = Uri.parse("tel:" + getResources().getString(R.string.common_call_hotline));
				Intent intent = new Intent(Intent.ACTION_CALL, uri); 
				startActivity(intent);
			}
		});
		
		findViewById(R.id.retry_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(ServiceActivity.this, getResources().getString(R.string.label_common_locating), 23).show();
				// The parent activity is given as the locate context, as in
				// showLocationNotAvailableActivity.
				locationManager.locate(getParent(), ServiceActivity.this);
			}
		});
	}
	
	protected void showLocationNotAvailableActivity() {
		setContentView(R.layout.layout_location_not_available);
		findViewById(R.id.call_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Uri uri = Uri.parse("tel:" + getResources().getString(R.string.common_call_hotline));
				Intent intent = new Intent(Intent.ACTION_CALL, uri); 
				startActivity(intent);
			}
		});
		
		findViewById(R.id.retry_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(ServiceActivity.this, getResources().getString(R.string.label_common_locating), 23).show();
				
				locationManager.locate(getParent(), ServiceActivity.this);
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		// Every click, on either form, is dropped with a toast while there is no network.
		if(Utils.checkNetWorkStatus(this)){
			Intent intent = null;
			switch (v.getId()){
			// The address picker's order_user_address is read back whenever SetLayoutContextView
			// rebuilds the form.
			case R.id.service_address:
				 intent = new Intent(this,ServiceOrderActivity.class);
				 startActivity(intent);
				break;
			// The six size buttons map in order to party sizes 1 to 6.
			case R.id.layout_servier_one:
				setTextConte(1, R.id.layout_servier_one);
				break;
			case R.id.layout_servier_tow:
				setTextConte(2, R.id.layout_servier_tow);
				break;
			case R.id.layout_servier_three:
				setTextConte(3, R.id.layout_servier_three);
				break;
			case R.id.layout_servier_four:
				setTextConte(4, R.id.layout_servier_four);
				break;
			case R.id.layout_servier_five:
				setTextConte(5, R.id.layout_servier_five);
				break;
			case R.id.layout_servier_six:
				setTextConte(6, R.id.layout_servier_six);
				break;
			case R.id.server_chose_choose_coup:
				 startActivity(new Intent(this,Choose_coupons.class));
				break;
			case R.id.layout_seriver_submint://确定预约
				subcommit();
				break;
			case R.id.user_binding_button:
				// Saved to the static field before validation, so even a rejected number is
				// refilled later.
				text_mobile=	((EditText)findViewById(R.id.user_binding_)).getText().toString();
				if(text_mobile.length()>=1){
					if(Utils.isMobileNO(text_mobile)){
						// The reply comes to mHandler as a CHECKVERSION message.
						managers.getAuth(text_mobile, SystemSession.getSession().getAreaId()+"", this.mHandler);
					}else {
						Toast.makeText(this, "请输入正确的手机号码", 23).show();
					}
				}else {
					Toast.makeText(this, "手机号码不能为空", 23).show();
				}
			
				break;
			case R.id.user_binding_code_button:// 验证验证码
				SubmitCode();
				break;
			}
		}else {
			Toast.makeText(this, "网络无法连接", 23).show();
		}
	}
			/**
			 * Requires a code longer than 2 chars and a referrer phone of exactly 11 chars or
			 * none; an empty referrer is sent as "0". For example, code "4821" with an empty
			 * referrer sends "0". The phone, its MD5, the area id and SettingActivity.agency_id go
			 * with it, and the reply comes to mHandler as BINDING.
			 */
			private void SubmitCode(){
				String auth = edittext.getText().toString();
				String recommended = ((EditText) findViewById(R.id.user_binding_recommended)).getText().toString();;
				if(auth.length()>2){
					if(recommended.length()==11||recommended.length()==0){
						if(recommended.length()==0){
							recommended="0";
						}
						IEDriveClientManager man = EDriveClientManagerImpl.getInstance(this);
							man.getAuthBinding(SettingActivity.agency_id,text_mobile,SystemSession.getSession().getAreaId()+"", 
									auth,  Utils.md5(text_mobile),recommended, this.mHandler);
					}else {
						Toast.makeText(this, "请输入正确的推荐人电话 ",23).show();
					}
					
				}else {
					Toast.makeText(this, "请输入正确的验证码", 23).show();
				}

				
			}

	/**
	 * Both phone arguments are the stored phone; time and num go as strings with the address
	 * label's text, and this activity, which implements InvokeListener<OperationResult>, gets the
	 * progress and result callbacks.
	 */
	private void subcommit(){
		OrderService orderService = new OrderServiceImplement();
		orderService.commitOrder(ServiceActivity.this, SystemSession.getSession().getAreaId(), MainActivity.USERPHONT, "diyidaijia", MainActivity.USERPHONT, 
				time+"", String.valueOf(num), ((TextView)findViewById(R.id.layout_servier_user_address)).getText().toString());
	}
	
	/**
	 * Resets all six buttons to grey text and their unselected backgrounds, then marks the chosen
	 * one with white text, and stores coun as num. For example, coun 3 with layout_servier_three
	 * sets num to 3 and the label to "3".
	 */
	private void setTextConte(int coun,int reaid){
		
		num = coun;
		((TextView)findViewById(R.id.renshu_number)).setText(""+coun);
		((TextView)findViewById(R.id.layout_servier_one)).setBackgroundResource(R.drawable.middle_state);
		((TextView)findViewById(R.id.layout_servier_one)).setTextColor(Color.parseColor("#838B8B"));
		((TextView)findViewById(R.id.layout_servier_tow)).setBackgroundResource(R.drawable.middle_off);
		((TextView)findViewById(R.id.layout_servier_tow)).setTextColor(Color.parseColor("#838B8B"));
		((TextView)findViewById(R.id.layout_servier_three)).setBackgroundResource(R.drawable.middle_off);
		((TextView)findViewById(R.id.layout_servier_three)).setTextColor(Color.parseColor("#838B8B"));
		((TextView)findViewById(R.id.layout_servier_four)).setBackgroundResource(R.drawable.middle_off);
		((TextView)findViewById(R.id.layout_servier_four)).setTextColor(Color.parseColor("#838B8B"));
		((TextView)findViewById(R.id.layout_servier_five)).setBackgroundResource(R.drawable.middle_off);
		((TextView)findViewById(R.id.layout_servier_five)).setTextColor(Color.parseColor("#838B8B"));
		((TextView)findViewById(R.id.layout_servier_six)).setBackgroundResource(R.drawable.middle_end);
		((TextView)findViewById(R.id.layout_servier_six)).setTextColor(Color.parseColor("#838B8B"));
		// The two end buttons have their own highlighted left and right drawables; the middle four
		// share one.
		if(reaid ==R.id.layout_servier_one){
			((TextView)findViewById(reaid)).setBackgroundResource(R.drawable.middle_left_on);
		}else if(reaid ==R.id.layout_servier_six){
			((TextView)findViewById(reaid)).setBackgroundResource(R.drawable.middleright_on);
		}else {
			((TextView)findViewById(reaid)).setBackgroundResource(R.drawable.middle_no);
		}
		
		((TextView)findViewById(reaid)).setTextColor(Color.parseColor("#ffffff"));
		
	}
	/**
	 * Marks the screen initialized, so later onResume calls skip init and rebuild only this form.
	 */
	public void SetLayoutContextView(){// 用户绑定成功后，创建预约的界面
		initialized = true;
		setContentView(R.layout.layout_service);
		((TextView)findViewById(R.id.layout_seriver_user_phone)).setText(MainActivity.USERPHONT);
		// An address shorter than 3 chars from the picker falls back to MainActivity.USERADDRESS.
		if(ServiceOrderActivity.order_user_address.length()<3){
			((TextView)findViewById(R.id.layout_servier_user_address)).setText(MainActivity.USERADDRESS);
		}else {
			((TextView)findViewById(R.id.layout_servier_user_address)).setText(ServiceOrderActivity.order_user_address);
		}
		
		btn_yuyue = ((TextView)findViewById(R.id.layout_seriver_submint));
		TextView title = (TextView) findViewById(R.id.top_bar_title);
		// A new two-minute lockout timer is made on each rebuild; completeInvoke starts whichever
		// one is current.
		time_yuyue = new TimeCountYuyue(120000, 1000);// 构造CountDownTimer对象
		title.setText(R.string.tab_service);
		findViewById(R.id.layout_servier_one).setOnClickListener(this);
		findViewById(R.id.layout_servier_tow).setOnClickListener(this);
		findViewById(R.id.layout_servier_three).setOnClickListener(this);
		findViewById(R.id.layout_servier_four).setOnClickListener(this);
		findViewById(R.id.layout_servier_five).setOnClickListener(this);
		findViewById(R.id.layout_servier_six).setOnClickListener(this);
		findViewById(R.id.layout_seriver_submint).setOnClickListener(this);
		findViewById(R.id.service_address).setOnClickListener(this);
		findViewById(R.id.server_chose_choose_coup).setOnClickListener(this);
		SeekBar seekbar = (SeekBar)findViewById(R.id.seekBar1); 
		 seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() { 
			 
		            @Override 
		            public void onStopTrackingTouch(SeekBar seekBar) { 
		            } 
		 
		            @Override 
		            public void onStartTrackingTouch(SeekBar seekBar) { 
		 
		            } 
		 
		            @Override 
		            public void onProgressChanged(SeekBar seekBar, int progress, 
		                    boolean fromUser) { 
		            	// Progress to minutes: 0 gives 10, 2 gives 20, 4 gives 30.
		            	time=(progress*5)+10;
		            	((TextView)findViewById(R.id.layout_seriver_yuyuetime)).setText(time+""); 
		            } 
		        }); 
		// A rebuilt form shows the party size and lead time still chosen.
		setTextConte(num, new int[] { R.id.layout_servier_one, R.id.layout_servier_tow, R.id.layout_servier_three,
				R.id.layout_servier_four, R.id.layout_servier_five, R.id.layout_servier_six }[num - 1]);
		// The inverse of the listener's formula: time 20 gives progress 2. Set after the listener
		// is attached, so a change in progress also updates the time label.
		seekbar.setProgress((time - 10) / 5);
	}
	



	@Override
	public void locateComplete(boolean result, String description, BDLocation aLocation) {
		// Any progress dialog is closed first, whatever the outcome.
		SystemSession.getSession().cancelProgressDialog();
		
		if (result) {
			// Get latitude and longitude 
			String currentLatitude = String.valueOf(aLocation.getLatitude());
			String currentLongitude = String.valueOf(aLocation.getLongitude());
			// The city check uses coordinates and city name, and its callback decides between the
			// booking form and the not-available page.
			locationManager.queryCityServiceStatus(currentLatitude, currentLongitude, 
					aLocation.getCity(), new LocationManager.CityServiceCallback() {
						@Override
						public void completeInvoke(boolean result) {
							SystemSession.getSession().cancelProgressDialog();
							if (result) {
								// The booking form is shown only when the city service check
								// succeeds.
								SetLayoutContextView();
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
							Toast.makeText(ServiceActivity.this, getResources().getString(R.string.common_label_loading), 23).show();
						}
			});
		} else {
			// Before the session is initialized, the failure is blamed on the network or on
			// location by the connection state; after that it is always location, with the reason
			// in a toast.
			if (!SystemSession.getSession().isInitialized()) {
				if (!SystemSession.getSession().isConnected())
					// Not connected
					showNetworkNotAvailableActivity();
				else {
					// Connected but location not available
					showLocationNotAvailableActivity();
				}
			} else {
				// Has been initialized. Since locate failed, we set location as not available.
				showLocationNotAvailableActivity();
				Toast.makeText(this, description, Toast.LENGTH_LONG).show();
				
			}
		}
		
	}

	@Override
	public void beginInvoke() {

		// Shown while the order request runs; completeInvoke and failInvoke close it.
		SystemSession.getSession().showProgressDialog(getResources().getString(R.string.common_label_loading));
	}


	@Override
	public void cancelInvoke() {


	}
	/**
	 * Uses time_yuyue, so the booking form must have been built by SetLayoutContextView first.
	 * Shows the server's description in the hint area at 20sp until the lockout ends.
	 */
	@Override
	public void completeInvoke(OperationResult aOperationResult) {
		time_yuyue.start();
		SystemSession.getSession().cancelProgressDialog();
		TextView texs = (TextView)findViewById(R.id.seriver_text_diaog);
		texs.setText(String.valueOf(aOperationResult.getDescription()));
		texs.setTextSize(20);
		// Until the lockout ends, onResume no longer rebuilds the layout, so the result text stays visible.
		IFSRIVER =false;
		Toast.makeText(this, aOperationResult.getDescription(), 23).show();

	}



	@Override
	public void failInvoke(Exception aException, String errorMessage) {
		
		SystemSession.getSession().cancelProgressDialog();
		// Errors are shown in a dialog on the parent activity; no lockout starts, so the user can
		// submit again.
		DialogUtility.alert(getParent(), 
				getResources().getString(R.string.label_common_alert), 
				errorMessage,
				getResources().getString(R.string.label_common_ok));
	}
	
	
	/**
	 * Enables the send-code button once the phone field holds 11 or more chars; temp is set in
	 * onTextChanged, which runs before afterTextChanged.
	 */
	TextWatcher phont_textwatchar= new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			temp =s;
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// The selection bounds are recorded but not used in the length check.
			editStart = exidtext_phone.getSelectionStart();
			editEnd = exidtext_phone.getSelectionEnd();
 			if(temp.length()>=11){
				btn_binding.setEnabled(true);
				btn_binding.setBackgroundResource(R.color.lanse);
			}else {
				btn_binding.setBackgroundResource(R.color.huise);
				btn_binding.setEnabled(false);// 判断手机号码之前，先设置按钮不可用
			}
		}
		private CharSequence temp;
		private int editStart;
		private int editEnd;
	};
	
	
	/**
	 * Enables the confirm button at 4 or more chars and, when no referrer is needed, submits at
	 * once; every further edit while at 4 or more chars submits again.
	 */
	TextWatcher code_textwatchar= new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			temp =s;
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			editStart = etid_text_code.getSelectionStart();
			editEnd = etid_text_code.getSelectionEnd();
 			if(temp.length()>=4){
				btn_code.setEnabled(true);// 1.注册按钮可用
				btn_code.setBackgroundResource(R.color.lanse);
				if(!str_codes.equals("-1")){// 无需填写推荐人时，输入验证码后自动提交
					SubmitCode();
				}
				
				
			}else {
				btn_code.setBackgroundResource(R.color.huise);// 其它情况不可用
				btn_code.setEnabled(false);
			}
		}
		private CharSequence temp;
		private int editStart;
		private int editEnd;
	};

	
	/**
	 * Blocks clicks on the send-code button and shows the seconds left, e.g. 59000 ms left shows
	 * "59秒"; when it finishes the button becomes clickable again with resend text.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}
		@Override
		public void onFinish() {// 计时完毕时触发
			btn_binding.setText("重新发送");
			btn_binding.setBackgroundResource(R.color.lanse);
			btn_binding.setClickable(true);
		}
		@Override
		public void onTick(long millisUntilFinished){// 计时过程显示
			btn_binding.setClickable(false);
			btn_binding.setText(millisUntilFinished / 1000 + "秒");
		}
	}

	
	/**
	 * Locks the booking button for two minutes with a seconds countdown; when it finishes it
	 * restores the button, sets IFSRIVER so onResume may rebuild again, and puts the standard hint
	 * back at 16sp.
	 */
	class TimeCountYuyue extends CountDownTimer {
		public TimeCountYuyue(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}
		@Override
		public void onFinish() {// 计时完毕时触发
			btn_yuyue.setText("确认预约");
			btn_yuyue.setBackgroundResource(R.drawable.server_call_button);
			btn_yuyue.setGravity(Gravity.CENTER);
			btn_yuyue.setClickable(true);
			IFSRIVER = true;
			TextView texs = (TextView)findViewById(R.id.seriver_text_diaog);
			texs.setText("预约成功后，第一代驾客服人员将会电话联系您，确认预约信息，并分派代驾司机。");
			texs.setTextSize(16);
		}
		@Override
		public void onTick(long millisUntilFinished){// 计时过程显示
			btn_yuyue.setClickable(false);
			btn_yuyue.setBackgroundResource(R.drawable.shape_bottom_corner_without_top_line_userconte_huise);
			btn_yuyue.setGravity(Gravity.CENTER);
			btn_yuyue.setText(millisUntilFinished / 1000 + "秒后重新预约司机");
		}
	}

}
