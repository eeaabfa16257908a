/*
 * Settings tab screen, hosted as a child of a NavigationItemActivity inside a tab container. Each
 * clickable row does one of three things: pushes a child screen through the parent's
 * startChildActivity, starts an activity directly, or places a call. The version check and
 * invitation-code binding rows instead start server requests and pass mHandler to receive the
 * reply. The static agency_id decides whether the code input and submit button are shown or the
 * bound code is displayed. A successful binding reply updates agency_id, swaps those views, writes
 * a row to MainActivity.mysql, and clears the binding state held in User_binding and
 * WXEntryActivity.
 */
package com.bradalin.edriver.ui.setting;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bradalin.edriver.R;
import com.bradalin.edriver.SystemSession;
import com.bradalin.edriver.data.EDriveClientManagerImpl;
import com.bradalin.edriver.data.IEDriveClientManager;
import com.bradalin.edriver.entry.ApplicationVersion;
import com.bradalin.edriver.ui.MainActivity;
import com.bradalin.edriver.ui.invite.WXEntryActivity;
import com.bradalin.edriver.ui.price.PriceActivity;
import com.bradalin.edriver.ui.user.User_binding;
import com.bradalin.edriver.utils.Utils;
import com.quavetor.android.uicommon.activity.NavigationItemActivity;
import com.quavetor.android.uicommon.activity.TabNavigationActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends TabNavigationActivity implements View.OnClickListener {
	private final String TAG = SettingActivity.class.getSimpleName();
	/**
	 * Message "what" codes that mHandler switches on: version information and the invitation-code
	 * reply.
	 */
	public static final int CHECKVERSION = 0X01;
	public static final int YAOQINGMA = 0X02;
	/**
	 * Static, so it is shared by all instances and survives for the life of the process; empty
	 * means no code has been bound yet.
	 */
	public static String agency_id = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_setting);
		((TextView) findViewById(R.id.top_bar_title)).setText(R.string.tab_setting);
		
		findViewById(R.id.setting_check_version).setOnClickListener(this);
		findViewById(R.id.setting_call).setOnClickListener(this);
		findViewById(R.id.setting_feedback).setOnClickListener(this);
		findViewById(R.id.setting_license).setOnClickListener(this);
		findViewById(R.id.fends_share).setOnClickListener(this);
		findViewById(R.id.fends_about).setOnClickListener(this);
		findViewById(R.id.price_table).setOnClickListener(this);
		findViewById(R.id.coupons).setOnClickListener(this);
		findViewById(R.id.common_problems).setOnClickListener(this);
		findViewById(R.id.laout_button_submit).setOnClickListener(this);
		 
		TextView apk_version = (TextView) findViewById(R.id.apk_version); 
		apk_version.setText(Utils.getVersionName(this) );
		// Empty, "0" and "1" all count as unbound and show the input field; any other value, e.g.
		// "57", hides the input and shows "ag57".
		if (agency_id.length() == 0 || agency_id.equals("0") || agency_id.equals("1")) {
			findViewById(R.id.setting_edit_text).setVisibility(View.VISIBLE);
			findViewById(R.id.laout_button_submit).setVisibility(View.VISIBLE);
		}else {
			findViewById(R.id.layout_seting_textview).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.layout_seting_textview)).setText("ag" + agency_id);
			findViewById(R.id.setting_edit_text).setVisibility(View.GONE);
			findViewById(R.id.laout_button_submit).setVisibility(View.GONE);
		}
	}
	

	/**
	 * Created with no Looper argument, so it binds to the creating thread's looper, which is the
	 * main thread for an activity, and may touch views directly.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle b = msg.getData();

			switch (msg.what) {
			case CHECKVERSION:
				// The reply carries an ApplicationVersion as a Serializable under the key
				// "version" in the message's data bundle.
				ApplicationVersion version = (ApplicationVersion) b.getSerializable("version");
				UpdateManager um = new UpdateManager(SettingActivity.this);

				um.checkUpdateInfo(version, "SettingActivity");
				break;
			case YAOQINGMA:
				// Dismisses the progress dialog that BangdingYoaqing showed before sending the
				// request.
				SystemSession.getSession().cancelProgressDialog();
				JSONObject ob = (JSONObject) msg.obj;
				try {
					// Codes "10", "12" and "13" are all treated as a successful binding; for any
					// other code, only the server's msg is toasted.
					if (ob.getString("code").equals("10") || ob.getString("code").equals("12")
							|| ob.getString("code").equals("13")) {
						agency_id = ob.getString("agency_id");
						
						findViewById(R.id.layout_seting_textview).setVisibility(View.VISIBLE);
						((TextView)findViewById(R.id.layout_seting_textview)).setText("ag" + agency_id);
						findViewById(R.id.setting_edit_text).setVisibility(View.GONE);
						findViewById(R.id.laout_button_submit).setVisibility(View.GONE);
						
						/*输入邀请码更新数据库信息*/
						ContentValues values = new ContentValues();
						// Writes a row with a fixed id of 2 and stores the agency id in the "sex"
						// column; the other columns are left empty.
						values.put("id", 2);
						values.put("name", "");
						values.put("phone", "");
						values.put("sex", agency_id);
						values.put("contact", "");
						MainActivity.mysql.insert("user", null, values);
						
						/*清空绑定信息*/
						User_binding.btp_code = null;
						WXEntryActivity.IFBANDING = false;
						// Code "13" binds silently, while "10" and "12" also show the server
						// message.
						if (!ob.getString("code").equals("13")) {
							Toast.makeText(SettingActivity.this, ob.getString("msg"), 323).show();
						}
						
					}else {
						Toast.makeText(SettingActivity.this, ob.getString("msg"), 323).show();
					}
				} catch (JSONException e) {
					// A missing key throws at that point, so steps after it are skipped and the
					// error is only printed.
					e.printStackTrace();
				}
			}
		}

	};

	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id; ids with no matching case are ignored.
		switch (v.getId()) {
		case R.id.setting_check_version:
			IEDriveClientManager manager = EDriveClientManagerImpl.getInstance(this);
			// mHandler is passed so the version reply can be delivered on the main thread.
			manager.checkVersion("SettingActivity", mHandler);
			break;
		case R.id.setting_call:
			call();
			break;
		case R.id.setting_feedback:
			GuanyuDidaijia();
			break;
		case R.id.setting_license:
			license();
			break;
		case R.id.fends_share:
		/*分享*/
			Fends_shap();
			
			break;
		case R.id.fends_about:
			feedback();
			break;
		case R.id.price_table:
			Price_table();
			break;
		case R.id.coupons:
			/*优惠券*/
			Intent intent = new Intent(this, CouponsActivity.class);
			// The cast assumes this activity's parent is a NavigationItemActivity, so the coupons
			// screen is pushed onto that navigation stack.
			NavigationItemActivity group = (NavigationItemActivity) getParent();
			group.startChildActivity(intent.getComponent().getClassName(), intent);
			break;
		case R.id.common_problems:
			/*常见问题*/
			Fends_about("常见问题", "http://www.baidu.com");
			break;
		case R.id.laout_button_submit:
			BangdingYoaqing();
			break;
		}
	}

	/**绑定邀请码 和判断邀请码的真伪*/
	private void BangdingYoaqing() {
		String cont = ((EditText)findViewById(R.id.setting_edit_text)).getText().toString();
		// Codes shorter than two characters are rejected locally: "a" only shows a toast, while
		// "ab" is sent to the server.
		if (cont.length() >= 2) {
			SystemSession.getSession().showProgressDialog("正在保存数据请稍候");
			IEDriveClientManager man =  EDriveClientManagerImpl.getInstance(this);
			// Sends the area id as a string, the typed code and the user's phone; the reply
			// arrives as YAOQINGMA on mHandler.
			man.BangdingYaoqing(String.valueOf(SystemSession.getSession().getAreaId()), cont ,MainActivity.USERPHONT,mHandler);
		}else {
			Toast.makeText(this,"输入正确邀请码",33).show();
		}
	}



	private void GuanyuDidaijia() {
		Intent intent = new Intent(this, GuanyuActivity.class);
		NavigationItemActivity group = (NavigationItemActivity) getParent();
		group.startChildActivity(intent.getComponent().getClassName(), intent);
	}

	
	private void Fends_about(String tiels , String url) {
		Intent intent = new Intent(this, AboutCompanyActivity.class);
		intent.putExtra("title", tiels);
		intent.putExtra("url", url);
		NavigationItemActivity group = (NavigationItemActivity) getParent();
		group.startChildActivity(intent.getComponent().getClassName(), intent);
	}
	
	private void Price_table() {
		Intent intent = new Intent(this, PriceActivity.class);
		NavigationItemActivity group = (NavigationItemActivity) getParent();
		group.startChildActivity(intent.getComponent().getClassName(), intent);
	}
	
	/**
	 * Unlike the other rows, the share screen is started as a normal activity with a slide
	 * animation, outside the navigation stack.
	 */
	private void Fends_shap() {
		 Intent intent = new Intent(this, WXEntryActivity.class);
		 startActivity(intent);
		 overridePendingTransition(R.anim.left_in, R.anim.left_out);
	}
	
	@Override
	public void onBackPressed() {

		// Back is forwarded two levels up to the tab container, so this requires both a parent and
		// a grandparent activity.
		getParent().getParent().onBackPressed();
	}

	private void call() {
		// ACTION_CALL dials the hotline at once rather than opening the dialer, which needs the
		// CALL_PHONE permission.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+getResources().getString(R.string.common_call_hotline)));
		startActivity(intent);
	}

	private void feedback() {
		Intent intent = new Intent(this, FeedbackActivity.class);
		NavigationItemActivity group = (NavigationItemActivity) getParent();
		group.startChildActivity(intent.getComponent().getClassName(), intent);
	}

	private void license() {
		Intent intent = new Intent(this, LicenseActivity.class);
		NavigationItemActivity group = (NavigationItemActivity) getParent();
		group.startChildActivity(intent.getComponent().getClassName(), intent);
	}

}
