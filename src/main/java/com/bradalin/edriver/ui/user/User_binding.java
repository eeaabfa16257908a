/*
 * Runs a tab screen that either registers a phone number through an SMS code or, once a number is
 * known, shows the member centre. onResume runs a chain of session checks (network, connection,
 * initialisation, location, city support), and only when all of them pass does it call init. init
 * picks the registration layout or the member layout from the length of MainActivity.USERPHONT.
 * Server requests are given mHandler, and its cases drive the flow: an auth reply starts the
 * resend countdown, a binding reply stores the number and switches layouts, and a count reply
 * fills in the coupon totals. The failure screens retry through LocationManager, whose callback
 * calls init again once the city is supported.
 */
package com.bradalin.edriver.ui.user;

import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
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
import com.bradalin.edriver.ui.setting.CouponsActivity;
import com.bradalin.edriver.ui.setting.SettingActivity;
import com.bradalin.edriver.utils.Utils;
import com.quavetor.android.net.http.InvokeListener;
import com.quavetor.android.uicommon.activity.TabNavigationActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class User_binding extends TabNavigationActivity implements View.OnClickListener,
		InvokeListener<PriceEntry>, LocationManager.LocationCallback {

	/**
	 * Used only by the retry buttons on the two failure screens, with this activity passed as the
	 * callback, so the result arrives in locateComplete.
	 */
	private LocationManager locationManager;
	IEDriveClientManager managers;

	/**
	 * Values for Message.what on mHandler. Only CHECKVERSION, BINDING and COUNTMONEY have cases
	 * there, so the handler ignores any other value.
	 */
	public static final int CHECKVERSION = 1;
	public static final int BINDING = 2;
	public static final int CHEAK = 3;
	public static final int WXENtry = 4;
	public static final int FOUR = 5;
	public static final int COUNTMONEY = 6;

	public static Bitmap btp_code;
	private Button btn_binding;
	private Button btn_code;
	/**
	 * Refers to the same verify-code field as etid_text_code, and SubmitCode reads the code from
	 * it, so it is set only after init has built the registration layout.
	 */
	public static EditText edit_code;
	private EditText etid_text_code;
	private EditText exidtext_phone;
	private ListView infoma_listview;
	private boolean initialized;
	/**
	 * Holds the customerFlag from the last auth reply. "-1" shows the recommender field and stops
	 * the code watcher from submitting on its own. While it is still empty, !"".equals("-1") is
	 * true, so submission is automatic.
	 */
	private String str_codes = "";
	public static String user_inviteContent;
	/**
	 * Static, so the number typed for the last code request outlives this instance: init writes it
	 * back into the phone field, and the binding reply saves it.
	 */
	private static String text_mobile = "";
	private TextView text_vip_message;
	private TextView text_vip_mileage;
	/**
	 * Hold the last values from a count reply, so SetLayoutContextView can show them before the
	 * new request answers. Both stay empty until the first reply arrives.
	 */
	public static String couponMoney = "";
	public static String couponCount = "";
	private boolean IFJIAAI = true;
	private String struser_name = "";
	private String struser_sex = "";
	private String struser_phone = "";
	/**
	 * Receives server replies on the main thread. For CHECKVERSION, msg.obj is compared as a
	 * string and the fields come from the Bundle. For COUNTMONEY, msg.obj itself is the
	 * JSONObject.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle b;
			String str_msg = "";
			String str_code = "";
			b = msg.getData();
			switch (msg.what) {
			case CHECKVERSION:
				// Other CHECKVERSION messages whose obj is not "getAuth" fall through to the break
				// and are ignored.
				if (msg.obj.toString().equals("getAuth")) {
					str_msg = b.getString("msg");
					str_code = b.getString("code");
					str_codes = b.getString("customerFlag");
					System.out.println(str_codes
							+ "__________________________customerFlag");
					// Clearing IFGETOUTH makes later init calls skip rebuilding the registration
					// layout, which would otherwise wipe the typed phone and code while the user
					// waits for the SMS.
					if (str_code.equals("10")) {
						IFGETOUTH = false;
						EditText passwde = (EditText) findViewById(R.id.service_verify_code_text);
						EditText recommended = (EditText) findViewById(R.id.user_binding_recommended);
						// With customerFlag "-1", the recommender field appears and takes focus.
						// Any other flag hides it and moves focus to the verify-code field.
						if (str_codes.equals("-1")) {
							recommended.setVisibility(View.VISIBLE);
							recommended.setFocusable(true);
							recommended.setFocusableInTouchMode(true);
							recommended.requestFocus();
						} else {
							recommended.setVisibility(View.GONE);
							passwde.setFocusable(true);
							passwde.setFocusableInTouchMode(true);
							passwde.requestFocus();
						}
						// Starts the 60-second resend countdown. Its onTick makes btn_binding
						// unclickable until onFinish.
						timecount.start();
						btn_binding.setBackgroundResource(R.color.huise);
						Toast.makeText(User_binding.this, str_msg, 200).show();
					} else {
						Toast.makeText(User_binding.this, str_msg, 200).show();
					}
				}
				break;
			case BINDING:
				str_msg = b.getString("msg");
				// With code "10", a user row with id 1 and only the phone filled in is inserted.
				// USERPHONT is then set, so later init calls go straight to the member layout. If
				// the insert throws, USERPHONT is left unchanged and the registration screen
				// stays.
				if (b.getString("code").equals("10")) {
					try {
						ContentValues values = new ContentValues();
						values.put("id", 1);
						values.put("name", "");
						values.put("phone", text_mobile);
						values.put("sex", "");
						values.put("contact", "");
						MainActivity.mysql.insert("user", null,values);
						MainActivity.USERPHONT = text_mobile;
						SetLayoutContextView();
					} catch (Exception e) {
						Toast.makeText(User_binding.this,"保存信息失败。请您检查是否有SD卡", 200).show();
					}
				} else {
					Toast.makeText(User_binding.this, str_msg, 200).show();
				}
				break;
			case COUNTMONEY:
				// A missing "code" key or coupon key throws JSONException, which is printed, and
				// the labels keep their old values.
				JSONObject jsob = (JSONObject) msg.obj;
				try {
					if (jsob.getString("code").equals("10")) {
						couponMoney = jsob.getString("couponMoney");
						couponCount = jsob.getString("couponCount");
						((TextView)findViewById(R.id.user_conten_layout_money)).setText(couponMoney);
						((TextView)findViewById(R.id.user_conten_layout_couponCount)).setText(couponCount);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Built in init. The CHECKVERSION case calls start on it, so it relies on init having run
	 * first.
	 */
	TimeCount timecount;
	/**
	 * True until an auth reply with code "10". While it is false and no number is stored, init
	 * leaves the current layout untouched.
	 */
	private boolean IFGETOUTH = true;

	/**
	 * No layout is set here. onResume decides what to show each time the tab comes back to the
	 * front.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		managers = EDriveClientManagerImpl.getInstance(this);
		locationManager = new LocationManager();
		try {
			ai = getPackageManager().getApplicationInfo(getPackageName(),PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
	}

	public void init() {
		// A stored number of ten characters or fewer counts as no account: an empty string leads
		// to registration, and an 11-digit number leads to the member centre. USERPHONT must not
		// be null here.
		if (MainActivity.USERPHONT.length() <= 10) { // 账号不存在
			if (IFGETOUTH) { // 如果绑定帐号界面被调用
				setContentView(R.layout.user_binding_layout);
				((TextView) findViewById(R.id.top_bar_title)).setText("会员注册");
				SmsReceiver.IFSMS = 1; // 接口是否被调用
				// The countdown lasts 60000 ms and ticks every 1000 ms. With 42500 ms left, onTick
				// shows 42500 / 1000 = 42, as "42秒".
				timecount = new TimeCount(60000, 1000);
				btn_binding = (Button) findViewById(R.id.user_binding_button);
				btn_code = (Button) findViewById(R.id.user_binding_code_button);
				// Both buttons start disabled. The text watchers enable them once the phone
				// reaches 11 characters or the code reaches 4.
				btn_binding.setEnabled(false);
				btn_code.setEnabled(false);
				edit_code = (EditText) findViewById(R.id.service_verify_code_text);
				exidtext_phone = (EditText) findViewById(R.id.user_binding_);
				etid_text_code = (EditText) findViewById(R.id.service_verify_code_text);
				exidtext_phone.addTextChangedListener(phont_textwatchar);
				etid_text_code.addTextChangedListener(code_textwatchar);
				btn_binding.setOnClickListener(User_binding.this);
				btn_code.setOnClickListener(User_binding.this);
				((EditText) findViewById(R.id.user_binding_)).setText(text_mobile);
				((TextView) MainActivity.baseTabhost.getTabWidget().getChildAt(
						3).findViewById(R.id.tab_item_text)).setText("会员");
			}
		} else {
			SetLayoutContextView();
		}
	}

	/**
	 * Builds the member layout, sends its click targets to onClick, and shows the cached coupon
	 * values straight away. It then asks the server for fresh totals, which arrive in the
	 * COUNTMONEY case.
	 */
	public void SetLayoutContextView() {
		setContentView(R.layout.user_conten_layout); // 会员界面
		((TextView) findViewById(R.id.user_conten_text_phone)).setText(MainActivity.USERPHONT);
		((TextView) findViewById(R.id.top_bar_title)).setText("会员中心");
		findViewById(R.id.user_conten_layout_message).setOnClickListener(this);
		findViewById(R.id.user_conten_layout_licheng).setOnClickListener(this);
		findViewById(R.id.user_conten_chongchi).setOnClickListener(this);
		findViewById(R.id.user_conten_coumpes_jihuo).setOnClickListener(this);
		findViewById(R.id.user_common_problems).setOnClickListener(this);
		findViewById(R.id.user_conten_butn_licheng).setOnClickListener(this);
		findViewById(R.id.user_common_problems).setOnClickListener(this);
		findViewById(R.id.user_conten_layout_recommended).setOnClickListener(this);
		findViewById(R.id.user_common_problems_laout).setOnClickListener(this);
		((TextView) findViewById(R.id.user_conten_layout_money)).setText(couponMoney);
		((TextView) findViewById(R.id.user_conten_layout_couponCount)).setText(couponCount);
		managers.GetCountmoney(MainActivity.USERPHONT, mHandler);
		((TextView) MainActivity.baseTabhost.getTabWidget().getChildAt(
			3).findViewById(R.id.layout_mian_tab_tiem_text)).setVisibility(View.GONE);
	}

	// 判断是否绑定手机号
	@Override
	protected void onResume() {
		// Each failed check replaces the content with a status layout and returns, so init runs
		// only after every check has passed in this order.
		super.onResume();
		if (!Utils.checkNetWorkStatus(this)) { // 检测网络是否正常
			showNetworkNotAvailableActivity();
			return;
		}
		if (!SystemSession.getSession().isConnected()) { // 当前网络是否连接
			// When the session is not connected the network-unavailable screen shows.
			showNetworkNotAvailableActivity();
			return;
		}

		if (!SystemSession.getSession().isInitialized()) { // 设置初始界面
			// No retry is wired on this layout, so it stays until the next onResume.
			setContentView(R.layout.layout_initializing);
			return;
		}
		// 当前检测成功
		if (!SystemSession.getSession().isConnected()) { // 设置不联网界面
			showNetworkNotAvailableActivity();
			return;
		}

		if (!SystemSession.getSession().isLocated()) {
			showLocationNotAvailableActivity();
			return;
		}
		if (!SystemSession.getSession().isCitySupported()) {
			showLocationNotAvailableActivity();
			return;
		}
		init();
	}

	@Override
	public void onBackPressed() {
		// Forwards Back two activity levels up, so this screen must be hosted inside a parent that
		// itself has a parent.
		getParent().getParent().onBackPressed();
	}

	/**
	 * Show location not available activity.
	 */
	protected void showLocationNotAvailableActivity() {
		setContentView(R.layout.layout_location_not_available);
		findViewById(R.id.call_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_CALL dials the hotline directly instead of opening the dialer, which on
				// Android needs the call-phone permission.
				Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+ getResources().getString(R.string.common_call_hotline)));
				startActivity(intent);
			}
		});

		findViewById(R.id.retry_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The progress dialog opened here is closed at the start of locateComplete.
				SystemSession.getSession().showProgressDialog(getResources().getString(R.string.label_common_locating));
				locationManager.locate(User_binding.this, User_binding.this);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_binding_button: // 获取验证码按钮
			
			// The number is kept in text_mobile before it is validated, so even a rejected entry
			// is written back into the field by init. An empty entry and one that fails
			// Utils.isMobileNO each get a toast, and only a valid one is sent to getAuth, whose
			// reply lands in CHECKVERSION.
			text_mobile = ((EditText) findViewById(R.id.user_binding_)).getText().toString();
			if (text_mobile.length() >= 1) {
				if (Utils.isMobileNO(text_mobile)) { // 正则表达式检测手机号 获取验证码
					managers.getAuth(text_mobile, SystemSession.getSession().getAreaId() + "", mHandler);
				} else {
					Toast.makeText(this, "请输入正确的手机号码", 23).show();
				}
			} else {
				Toast.makeText(this, "手机号码不能为空", 23).show();
			}
			break;
		case R.id.user_binding_code_button: //提交验证码
			SubmitCode();
			break;
		case R.id.user_conten_layout_message: // 会员中心点击事件
			  startInaet(Membercenter.class);
			break;
		case R.id.user_conten_chongchi: // 充值
			startInaet(VIP_top_up_Activity.class);
			break;
		case R.id.user_common_problems: // 消费记录
			startInaet(AccountdetailsActivity.class);
			break;
		case R.id.user_conten_coumpes_jihuo: // 去激活
			startInaet(CouponsActivity.class);
			break;
		case R.id.user_common_problems_laout:
			startInaet(CouponsActivity.class);
			break;
		case R.id.user_conten_layout_licheng: // 里程兑换
			startInaet(Mileage_exchange.class);
			break;
		case R.id.user_conten_butn_licheng: // 里程兑换
			startInaet(Mileage_exchange.class);
			break;
		case R.id.user_conten_layout_recommended: // 推荐好友
			startInaet(RecommendedActivity.class);
			break;
		}
	}

	public void startInaet(Class<?> cls) {
		startActivity(new Intent(this, cls));
	}

	/**
	 * Sends the binding request: agency id, phone, area id, code, MD5 of the phone and
	 * recommender. The reply lands in the BINDING case. For example, code "1234" with an empty
	 * recommender is sent with "0", while a recommender of "12345" gets a toast and nothing is
	 * sent.
	 */
	private void SubmitCode() {
		String auth = edit_code.getText().toString();
		String recommended = ((EditText) findViewById(R.id.user_binding_recommended)).getText().toString();
		// The code must be longer than 2 characters, and the recommender must be empty or exactly
		// 11 characters, which is what the empty if-branch lets through.
		if (auth.length() > 2) {
			if (recommended.length() == 11 || recommended.length() == 0) {
			} else {
				Toast.makeText(this, "请输入正确的推荐人电话 ", 23).show();
				return;
			}
			if (recommended.length() == 0) {
				recommended = "0";
			}
			IEDriveClientManager man = EDriveClientManagerImpl.getInstance(this);
			man.getAuthBinding(SettingActivity.agency_id,text_mobile,SystemSession.getSession().getAreaId() + "",auth,Utils.md5(text_mobile),recommended,mHandler);
		} else {
			Toast.makeText(this, "请输入正确的验证码", 23).show();
		}
	}

	/**
	 * Show network not available activity.
	 */
	protected void showNetworkNotAvailableActivity() {
		setContentView(R.layout.layout_network_not_available);
		findViewById(R.id.call_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+ getResources().getString(R.string.common_call_hotline)));
				startActivity(intent);
			}
		});

		findViewById(R.id.retry_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SystemSession.getSession().showProgressDialog(getResources().getString(R.string.label_common_locating));
				locationManager.locate(User_binding.this, User_binding.this);
			}
		});
	}

	/**
	 * On success, the city of the fix is checked. A supported city runs init, and otherwise the
	 * service-not-available layout is shown. On failure, an uninitialised and disconnected session
	 * gets the network screen. Every other failure gets the location screen, and only an
	 * initialised session also shows the description as a toast.
	 */
	public void locateComplete(boolean result, String description, BDLocation aLocation) {
		SystemSession.getSession().cancelProgressDialog();
		if (result) {
			String currentLatitude = String.valueOf(aLocation.getLatitude());
			String currentLongitude = String.valueOf(aLocation.getLongitude());
			locationManager.queryCityServiceStatus(currentLatitude,currentLongitude,aLocation.getCity(),
				new LocationManager.CityServiceCallback() {
					@Override
					public void completeInvoke(boolean result) {
						SystemSession.getSession().cancelProgressDialog();
						if (result) {
							init();
						} else {
							setContentView(R.layout.layout_service_not_available);
						}
					}
					@Override
					public void beginInvoke() {
						SystemSession.getSession().showProgressDialog(getResources().getString(R.string.common_label_loading));
					}
				});
		} else {
			if (!SystemSession.getSession().isInitialized()) { // 未初始化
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
	 * Drives the resend button. It changes only clickability and label, while the phone watcher
	 * controls enabled state and colour separately.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Restores the resend label and colour, and makes the button clickable again after the
			// last tick.
			btn_binding.setText("重新发送");
			btn_binding.setBackgroundResource(R.color.lanse);
			btn_binding.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			btn_binding.setClickable(false);
			btn_binding.setText(millisUntilFinished / 1000 + "秒");
		}
	}

	@Override
	public void completeInvoke(PriceEntry t) {
	}

	@Override
	public void failInvoke(Exception arg0, String arg1) {
	}

	/**
	 * Shows the shared loading dialog through SystemSession when a request begins.
	 */
	@Override
	public void beginInvoke() {
		SystemSession.getSession().showProgressDialog(getResources().getString(R.string.common_label_loading));
	}

	@Override
	public void cancelInvoke() {
		SystemSession.getSession().showProgressDialog(getResources().getString(R.string.common_label_loading));
	}

	ApplicationInfo ai;
	/**
	 * onTextChanged stores the current text in temp before afterTextChanged reads it. At 11 or
	 * more characters the code-request button is enabled and turns lanse. Below that it turns
	 * huise and is disabled.
	 */
	TextWatcher phont_textwatchar = new TextWatcher() {
		private CharSequence temp;
		private int editStart;
		private int editEnd;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			temp = s;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			editStart = exidtext_phone.getSelectionStart();
			editEnd = exidtext_phone.getSelectionEnd();
			if (temp.length() >= 11) {
				btn_binding.setEnabled(true);
				btn_binding.setBackgroundResource(R.color.lanse);
			} else {
				btn_binding.setBackgroundResource(R.color.huise);
				btn_binding.setEnabled(false);
			}
		}
	};

	/**
	 * At 4 or more characters the submit button is enabled. Unless customerFlag is "-1",
	 * SubmitCode also runs on every such change, so typing a fifth digit submits again. With "-1",
	 * the user presses the button, which leaves time to fill in the recommender first.
	 */
	TextWatcher code_textwatchar = new TextWatcher() {
		private CharSequence temp;
		private int editStart;
		private int editEnd;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			temp = s;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			editStart = etid_text_code.getSelectionStart();
			editEnd = etid_text_code.getSelectionEnd();
			if (temp.length() >= 4) {
				btn_code.setEnabled(true);
				btn_code.setBackgroundResource(R.color.lanse);
				if (!str_codes.equals("-1")) {
					SubmitCode();
				}
			} else {
				btn_code.setBackgroundResource(R.color.huise);
				btn_code.setEnabled(false);
			}
		}
	};
}
