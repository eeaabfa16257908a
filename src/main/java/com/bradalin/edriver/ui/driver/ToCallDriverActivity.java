/*
 * Shows a 60-second countdown dialog while a driver call request is pending. A pushed message
 * delivered through the shared static handler stops the countdown and switches the dialog to a
 * result view with a dismiss button and, for longer messages, a call-driver button. If the
 * countdown runs out, the dialog finishes, and onDestroy dials the hotline whenever no message of
 * at least 4 characters arrived.
 */
package com.bradalin.edriver.ui.driver;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bradalin.edriver.R;
import com.bradalin.edriver.common.SystemConstant;
import com.bradalin.edriver.ui.MainActivity;

public class ToCallDriverActivity extends Activity {
	public static final int TIMEOUT = 1;
	public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";
	private TextView btn_take_photo;
	private TextView btn_pick_photo;
	private TextView btn_cancel;
	private View mMenuView;
	private RelativeLayout layMenu;
	private TextView textview;
	/**
	 * Static so that setVisbView, the dismiss button and onDestroy can cancel it; a newer dialog
	 * instance overwrites it.
	 */
	public static TimeCount timecount;
	/**
	 * Set to "true" once any pushed result has arrived.
	 */
	public static String str_type_to_call = "";
	private String str_message = "";

	/**
	 * Counts down the wait for a driver and closes the dialog when it runs out.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);

		}

		@Override
		public void onFinish() {

			finish();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Seconds are truncated, so the text turns red once under 11 seconds remain, e.g. at
			// 10,900 ms.
			if ((millisUntilFinished / 1000) <= 10) {
				textview.setTextColor(Color.parseColor("#FF0000"));
			}
			// A sound plays when the truncated seconds plus one is a multiple of 20; for example,
			// a tick at 39,500 ms gives 39 + 1 = 40. Each player releases itself when playback
			// ends.
			if ((millisUntilFinished / 1000 + 1) % 20 == 0) {
				MediaPlayer mediaPlayer01 = MediaPlayer.create(
						ToCallDriverActivity.this, R.raw.muess);
				mediaPlayer01.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						mp.release();
					}
				});
				mediaPlayer01.start();
			}
			textview.setText(millisUntilFinished / 1000 + "");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_dialog);
		// Pushed messages reach this instance through the shared static handler, so the most
		// recently created dialog receives them; onDestroy clears it.
		SystemConstant.handler = handler;
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		textview = (TextView) findViewById(R.id.alert_dialog_text);
		layMenu = (RelativeLayout) this.findViewById(R.id.pop_layout);
		TextView alertmsg = (TextView) this.findViewById(R.id.alerr_btn_cancel);
		// Shows the address after its first 市 character; when there is none, indexOf gives -1, so
		// the whole address is shown.
		alertmsg.setText("我在:"
				+ MainActivity.USERADDRESS.substring(MainActivity.USERADDRESS
						.indexOf("市") + 1, MainActivity.USERADDRESS.length())
				+ "附近");
		// 60 seconds in 1-second ticks; onFinish closes the dialog.
		timecount = new TimeCount(60000, 1000);
		timecount.start();
	}

	public Handler handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			Bundle b = msg.getData();
			switch (msg.what) {
			// Only message 1 is handled, and its text comes from the "msg" entry of the data
			// bundle.
			case 1:
				String message = b.getString("msg");
				System.out.println("message:" + message);
				str_message = message;
				setVisbView(message);
				break;

			default:
				break;
			}

			super.handleMessage(msg);
		}

	};

	/**
	 * 接收完推送消息后判断呼叫是否成功的
	 */
	public void setVisbView(final String message) {
		// Cancels the countdown first, so a message arriving near the end stops the timer from
		// closing the result view.
		str_type_to_call = "true";
		timecount.cancel();
		findViewById(R.id.alert_relativelayout).setVisibility(View.GONE);
		findViewById(R.id.btn_take_photo).setVisibility(View.GONE);
		// The call-driver button appears only for messages longer than 15 characters.
		if (message.length() > 15) {
			findViewById(R.id.alert_dialog_call_driver).setVisibility(
					View.VISIBLE);
		}
		findViewById(R.id.alert_dialog_dimess).setVisibility(View.VISIBLE);
		findViewById(R.id.alert_dialog_dimess).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
						timecount.cancel();
					}
				});
		findViewById(R.id.alert_dialog_call_driver).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Takes the text after the first "司机电话:" label, which is 5 characters
						// long; a message without the label gives indexOf -1, so the substring
						// starts at index 4.
						String str_tel = message.substring(message
								.indexOf("司机电话:") + 5, message.length());
						// Numbers of 6 characters or fewer are not dialed; a toast is shown
						// instead.
						if (str_tel.length() > 6) {
							Intent intent = new Intent(Intent.ACTION_CALL,
									Uri.parse("tel:" + str_tel));
							startActivity(intent);
						} else {
							Toast.makeText(ToCallDriverActivity.this, "电话号码有误",
									23).show();
						}
					}
				});
		// When the message contains the 【一键呼叫】 marker, only the text before its first occurrence
		// is shown.
		if (message.lastIndexOf("【一键呼叫】") != -1) {
			TextView alerr_btn_cancel = (TextView) findViewById(R.id.alerr_btn_cancel);
			alerr_btn_cancel.setText(message.substring(0,
					message.indexOf("【一键呼叫】")));
		} else {
			TextView alerr_btn_cancel = (TextView) findViewById(R.id.alerr_btn_cancel);
			alerr_btn_cancel.setText(message);
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Swallows the first back press so the dialog cannot be closed that way; repeated key
		// events go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// A timeout or dismissal that arrives without a message of at least 4 characters dials the
		// hotline as the dialog closes.
		if (str_message.length() < 4) {
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
					+ getResources().getString(R.string.common_call_hotline)));
			startActivity(intent);
		}
		timecount.cancel();
		SystemConstant.handler = null;
		super.onDestroy();
	}
}
