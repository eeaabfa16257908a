/*
 * Top-up screen: it shows the stored phone number, sends the amount typed by the user to Top_up,
 * and shows a spinner until the reply arrives on han. A reply with code "10" shows its message and
 * closes the screen. Any other code shows the message and keeps the screen open for another try.
 */
package com.bradalin.edriver.ui.user;

import android.app.Activity;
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
import com.bradalin.edriver.ui.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class VIP_top_up_Activity extends Activity {
	
	public final static int TOPUPONE = 1;
	EditText edit_text;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_top_up_layout);
		((TextView)findViewById(R.id.user_top_up_textview)).setText(MainActivity.USERPHONT);
		findViewById(R.id.layout_guanyu_return).setOnClickListener(new View.OnClickListener() { //返回按钮
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
		edit_text = (EditText)findViewById(R.id.user_top_up_edit_text);
		findViewById(R.id.user_top_up_layoutbutton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String cont = edit_text.getText().toString();
				// The entry must be longer than five characters: "123456" is sent, while "12345"
				// is ignored with no message.
				if(cont.length() > 5){
					findViewById(R.id.progressBar1).setVisibility(View.VISIBLE);
					IEDriveClientManager man = EDriveClientManagerImpl.getInstance(VIP_top_up_Activity.this);
					man.Top_up(SystemSession.getSession().getAreaId()+"", MainActivity.USERPHONT, cont,"3", han);
				}
			}
		});
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Hides the spinner when the screen leaves the foreground, so it is not still showing when
		// the user comes back.
		findViewById(R.id.progressBar1).setVisibility(View.GONE);
	}
	
	Handler han = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case TOPUPONE:
				findViewById(R.id.progressBar1).setVisibility(View.GONE);
				// A reply without "code" or "msg" throws JSONException, which is printed. The
				// spinner is already hidden and the screen stays open.
				JSONObject reply = (JSONObject) msg.obj;
				try {
					if(reply.getString("code").equals("10")){
						Toast.makeText(VIP_top_up_Activity.this, reply.getString("msg"), 212).show();
						finish();
					}else{
						Toast.makeText(VIP_top_up_Activity.this, reply.getString("msg"), 212).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		}
		
	};
}
