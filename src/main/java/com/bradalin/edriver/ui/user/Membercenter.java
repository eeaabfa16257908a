/*
 * Profile editing screen for the current user. onCreate shows the session progress dialog,
 * displays the phone number, and requests the profile by area id and phone. The MYMESSAGE reply
 * fills the name, the sex radio buttons and the emergency contact. The save button checks the
 * emergency phone's length, sends SaveMyMessage, and the SAVEMYMESSAGE reply closes the screen on
 * code "10". The shared progress dialog is dismissed by each reply and also in onStop.
 */
package com.bradalin.edriver.ui.user;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.bradalin.edriver.R;
import com.bradalin.edriver.SystemSession;
import com.bradalin.edriver.data.EDriveClientManagerImpl;
import com.bradalin.edriver.data.IEDriveClientManager;
import com.bradalin.edriver.ui.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class Membercenter extends Activity implements View.OnClickListener {

	/**
	 * Values last loaded from the server by the MYMESSAGE reply.
	 */
	private String struser_name = "";
	private String struser_sex = "";
	private String struser_phone = "";

	/**
	 * "what" codes for the profile load reply and the save reply.
	 */
	public static final int MYMESSAGE = 0X06;
	public static final int SAVEMYMESSAGE = 0X07;
	IEDriveClientManager man;
	private static String text_mobile = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.membercenter_layout);
		findViewById(R.id.layout_guanyu_return).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		SystemSession.getSession().showProgressDialog("正在拼命加载数据请稍候");
		((TextView) findViewById(R.id.user_phone)).setText(MainActivity.USERPHONT);
		man = EDriveClientManagerImpl.getInstance(this);
		man.GetMyMessage(String.valueOf(SystemSession.getSession().getAreaId()), MainActivity.USERPHONT, mHandler);
		findViewById(R.id.user_conten_button).setOnClickListener(this);
	}

	private boolean IFJIAZAI= true;
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

			// Every reply dismisses the dialog shown in onCreate or before saving.
			SystemSession.getSession().cancelProgressDialog();
			switch (msg.what) {
			case MYMESSAGE:
				JSONObject json = (JSONObject) msg.obj;
				IFJIAZAI = false;
				try {
					struser_name = json.getString("customerName");
					// The server's placeholder "#customerName#" means no name is set, so the field
					// is shown blank.
					if(struser_name.equals("#customerName#")){
						((TextView) findViewById(R.id.user_conten_name)).setText("");
						struser_name ="";
					}else{
						((TextView) findViewById(R.id.user_conten_name)).setText(struser_name);
					}
					
					struser_sex =  json.getString("customerSex");
					
					// "2" checks the woman button; any other value, including an empty one, checks
					// the man button.
					if(struser_sex.equals("2")){
						((RadioButton)findViewById(R.id.user_conten_woman)).setChecked(true);
					}else{
						((RadioButton)findViewById(R.id.user_conten_man)).setChecked(true);
					}
					struser_phone = json.getString("customerInfo");
					((TextView) findViewById(R.id.user_conten_jinji_phone)).setText(struser_phone);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case SAVEMYMESSAGE:
				try {
					// Unlike MYMESSAGE, this reply is parsed from msg.obj's string form instead of
					// being cast to JSONObject.
					JSONObject obje = new JSONObject(msg.obj.toString());
					if(obje.getString("code").equals("10")){
						// On success the screen closes and the server message is still toasted.
						Membercenter.this.finish();
						Toast.makeText(Membercenter.this,obje.getString("msg"),323).show();
					}else{
						Toast.makeText(Membercenter.this,obje.getString("msg"),323).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_conten_button:
			String name ,jinji, sex = "";
			name = ((TextView) findViewById(R.id.user_conten_name)).getText().toString();
			jinji = ((TextView) findViewById(R.id.user_conten_jinji_phone)).getText().toString();
			boolean ifradiobutt = ((RadioButton) findViewById(R.id.user_conten_man)).isChecked();
			// The man button maps to "1" and anything else to "2", matching the mapping used when
			// loading.
			if (ifradiobutt) {
				sex = "1";
			} else {
				sex = "2";
			}
			if (name.length() >= 0 ) {
				// The emergency phone must be empty or exactly 11 characters; for example, a
				// 10-digit number is rejected with a toast.
				if(jinji.length() == 11 || jinji.length()==0){
					
					SystemSession.getSession().showProgressDialog("正在保存数据请稍候");
					man.SaveMyMessage(MainActivity.USERPHONT, jinji, name, sex, mHandler);
				}else{
					Toast.makeText(this, "请输入正确的紧急联系人电话号码", 23).show();
				}
				
			} else {
				Toast.makeText(this, "请输入正确的名字", 23).show();
			}
			break;
		}
	}
	
	
	
	
	

	@Override
	protected void onStop() {
		super.onStop();
		// Dismissing here keeps the session-wide dialog from staying on screen after this activity
		// is hidden.
		SystemSession.getSession().cancelProgressDialog();
		
	}

}
