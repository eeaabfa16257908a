/*
 * Registers a member by phone number in two round trips through the client manager, with both
 * replies landing in one handler. First the user types a phone number; at 11 or more characters
 * the binding button is enabled. Clicking it validates the number and calls getAuth with the
 * session's area id. On reply code "10", a 60-second countdown starts on that button. The reply's
 * customerFlag decides whether a referrer field appears. Next, entering a code calls
 * getAuthBinding through SubmitCode, and on success the phone is inserted into MainActivity.mysql,
 * MainActivity.USERPHONT is set and the screen closes. SmsReceiver.IFSMS is held at 2 while the
 * screen is visible and reset to 0 in onStop.
 */
package com.bradalin.edriver.ui.user;

import android.content.ContentValues;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bradalin.edriver.Broadcast.SmsReceiver;
import com.bradalin.edriver.R;
import com.bradalin.edriver.SystemSession;
import com.bradalin.edriver.data.EDriveClientManagerImpl;
import com.bradalin.edriver.data.IEDriveClientManager;
import com.bradalin.edriver.ui.MainActivity;
import com.bradalin.edriver.ui.setting.SettingActivity;
import com.bradalin.edriver.utils.Utils;
import com.quavetor.android.uicommon.activity.TabNavigationActivity;

public class RegisteredActivity extends TabNavigationActivity implements
		View.OnClickListener {
	private Button btn_binding, btn_code;
	/**
	 * Filled from the intent extra "key" in onCreate. It is static, so the value outlives this
	 * instance.
	 */
	public static String tag = "";
	/**
	 * Captured when the binding button is clicked. SubmitCode sends it and the success branch of
	 * the handler saves it.
	 */
	public static String text_mobile = "";
	TimeCount timecount;
	private EditText exidtext_phone, etid_text_code;
	/**
	 * Points at the same view as etid_text_code, since both are looked up with
	 * service_verify_code_text.
	 */
	public static EditText editcode;
	ApplicationInfo ai;
	private boolean IFGETOUTH = true;// 不为true 说明发了验证码正在倒数计时
	/**
	 * Holds the customerFlag from the last getAuth reply. While it is not "-1", which includes its
	 * starting value "", the code watcher submits automatically.
	 */
	private String str_codes = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If the metadata lookup fails, the error is only logged and ai stays null.
		try {
			ai = getPackageManager().getApplicationInfo(getPackageName(),
					PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		setContentView(R.layout.user_binding_layout);
		SmsReceiver.IFSMS = 2;
		tag = getIntent().getStringExtra("key");
		((TextView) findViewById(R.id.top_bar_title)).setText("会员注册");
		editcode = (EditText) findViewById(R.id.service_verify_code_text);
		// 60000 ms with 1000 ms ticks gives roughly 60 ticks, each shown as whole seconds.
		timecount = new TimeCount(60000, 1000);
		btn_binding = (Button) findViewById(R.id.user_binding_button);
		btn_code = (Button) findViewById(R.id.user_binding_code_button);
		// Both buttons start disabled. Only the text watchers below enable them.
		btn_binding.setEnabled(false);
		btn_code.setEnabled(false);
		exidtext_phone = (EditText) findViewById(R.id.user_binding_);
		etid_text_code = (EditText) findViewById(R.id.service_verify_code_text);
		exidtext_phone.addTextChangedListener(phont_textwatchar);
		etid_text_code.addTextChangedListener(code_textwatchar);
		btn_binding.setOnClickListener(RegisteredActivity.this);
		btn_code.setOnClickListener(RegisteredActivity.this);
		((TextView) MainActivity.baseTabhost.getTabWidget().getChildAt(3)
				.findViewById(R.id.tab_item_text)).setText("会员注册");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_binding_code_button:
			SubmitCode();
			break;
		case R.id.user_binding_button:
			text_mobile = ((EditText) findViewById(R.id.user_binding_))
					.getText().toString();
			// An empty number gives one toast and a number failing Utils.isMobileNO gives another.
			// Only a passing number starts the getAuth request.
			if (text_mobile.length() >= 1) {
				if (Utils.isMobileNO(text_mobile)) {
					IEDriveClientManager managers = EDriveClientManagerImpl
							.getInstance(this);
					managers.getAuth(text_mobile, String.valueOf(SystemSession.getSession().getAreaId()), handler);
				} else {
					Toast.makeText(this, "请输入正确的手机号码", 23)
							.show();
				}
			} else {
				Toast.makeText(this, "手机号码不能为空", 23).show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * A message with what 1 and obj "getAuth" answers the code request, and what 2 answers the
	 * binding request. Reply fields are read from the message's Bundle under "msg", "code" and
	 * "customerFlag".
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle b = msg.getData();
			switch (msg.what) {
			case 1:
				if (msg.obj.toString().equals("getAuth")) {
					String str_msg = b.getString("msg");
					String str_code = b.getString("code");
					// The flag is stored before the code is checked, so even a failed reply
					// updates str_codes.
					str_codes = b.getString("customerFlag");
					System.out.println(str_codes + "__________________________customerFlag");
					if (str_code.equals("10")) {
						IFGETOUTH = false;
						EditText passwde = (EditText) findViewById(R.id.service_verify_code_text);
						EditText recommended = (EditText) findViewById(R.id.user_binding_recommended);
						// Flag "-1" shows the referrer field and focuses it. Any other flag hides
						// the field and moves focus to the verification code.
						if (str_codes.equals("-1")) {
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
						// The countdown only starts after a successful send, so a failed request
						// leaves the button as it was.
						timecount.start();
						btn_binding.setBackgroundResource(R.color.huise);
						Toast.makeText(RegisteredActivity.this, str_msg, 200)
								.show();
					} else {
						Toast.makeText(RegisteredActivity.this, str_msg, 200)
								.show();
					}
				}
				break;
			case 2:
				// 提交验证码
				String str_msg = b.getString("msg");
				// Code "10" saves the user row and closes the screen. If anything in that block
				// throws, a toast appears and the screen stays open.
				if (b.getString("code").equals("10")) {
					try {
						ContentValues values = new ContentValues();
						values.put("id", 1);
						values.put("name", "");
						values.put("phone", text_mobile);
						values.put("sex", "");
						values.put("contact", "");
						MainActivity.mysql.insert("user", null, values);
						// Assigned only after the insert call returns, so an exception from the
						// insert leaves USERPHONT unchanged.
						MainActivity.USERPHONT = text_mobile;
						finish();
					} catch (Exception e) {
						Toast.makeText(RegisteredActivity.this, "保存信息失败。请您检查是否有SD卡", 200).show();
					}
				} else {
					Toast.makeText(RegisteredActivity.this, str_msg, 200).show();
				}
				break;
			}
		};
	};

	/**
	 * Drives btn_binding while a code is pending: each tick shows the remaining seconds and blocks
	 * clicks. For example, 59500 ms left gives 59500 / 1000 = 59, shown as "59秒".
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Makes the button clickable again and relabels it so another code can be requested.
			btn_binding.setText("重新发送");
			btn_binding.setBackgroundResource(R.color.lanse);
			btn_binding.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			btn_binding.setClickable(false);
			btn_binding.setText(millisUntilFinished / 1000 + "秒");
		}
	}

	@Override
	protected void onResume() {
		// Restores 2 on return to the screen, because onStop resets it to 0.
		SmsReceiver.IFSMS = 2;
		super.onResume();
	}

	@Override
	protected void onStop() {
		SmsReceiver.IFSMS = 0;
		super.onStop();
	}

	/**
	 * Enables the binding button once the phone field holds 11 or more characters. A 10-digit
	 * entry keeps it grey and disabled.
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
			// temp is the sequence passed to onTextChanged, which the framework calls before
			// afterTextChanged, so it is set by now.
			if (temp.length() >= 11) {
				btn_binding.setEnabled(true);
				btn_binding.setBackgroundResource(R.color.lanse);
			} else {
				btn_binding.setBackgroundResource(R.color.huise);
				btn_binding.setEnabled(false);
			}
		}
	};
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
			// The code button is enabled from 4 characters. Every edit that keeps the length at 4
			// or more runs this branch again.
			if (temp.length() >= 4) {
				btn_code.setEnabled(true);
				btn_code.setBackgroundResource(R.color.lanse);
				// With flag "-1" the user still has to enter a referrer, so submission waits for
				// the code button. Otherwise each qualifying edit calls SubmitCode.
				if(!str_codes.equals("-1")){
					SubmitCode();
				}
			} else {
				btn_code.setBackgroundResource(R.color.huise);
				btn_code.setEnabled(false);
			}
		}
	};

	/**
	 * Sends the binding request only when the code has at least 3 characters and the referrer
	 * field is empty or exactly 11 characters. An empty referrer is sent as "0". The MD5 of the
	 * phone goes along, and the reply reaches the handler as what 2.
	 */
	private void SubmitCode() {
		String auth = editcode.getText().toString();
		String recommended = ((EditText)findViewById(R.id.user_binding_recommended)).getText().toString();
		if(auth.length() > 2){
			// For example, a 10-character referrer fails this test and only the referrer toast is
			// shown.
			if(recommended.length() == 11 || recommended.length() == 0){
				if(recommended.length() == 0){
					recommended = "0";
				}
				IEDriveClientManager man = EDriveClientManagerImpl.getInstance(this);
				man.getAuthBinding(SettingActivity.agency_id, text_mobile,String.valueOf(SystemSession.getSession().getAreaId()), auth, Utils.md5(text_mobile), recommended, handler);
			}else{
				Toast.makeText(this, "请输入正确的推荐人电话 ", 23).show();
			}
		}else{
			Toast.makeText(this, "请输入正确的验证码", 23).show();
		}
	}
}
