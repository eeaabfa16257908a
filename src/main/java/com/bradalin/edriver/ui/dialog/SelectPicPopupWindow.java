/*
 * Shows a full-width popup built from the alert layout and runs a 60-second countdown in its text
 * view from the moment it is constructed, not from when it is shown. The close button, an
 * ACTION_UP touch above the menu panel and the end of the countdown all go through dismiss, which
 * stops the timer. setVisbView switches the popup to a message mode: it hides some parts, shows
 * the message, and can show a call button that dials the number written after a label in the
 * message.
 */
package com.bradalin.edriver.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bradalin.edriver.R;
import com.bradalin.edriver.ui.MainActivity;

public class SelectPicPopupWindow extends PopupWindow {
	private View mMenuView;
	private RelativeLayout layMenu;

	TimeCount timecount;
	private TextView btn_cancel, btn_take_photo, btn_pick_photo, textview;
	private Context cton;

	public SelectPicPopupWindow(Activity context) {
		super(context);
		cton = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.alert_dialog, null);
		textview = (TextView) mMenuView.findViewById(R.id.alert_dialog_text);
		// Right after this lookup, the cancel label is set to the part of USERADDRESS after its
		// first 市. If there is no 市, indexOf gives -1, so the substring starts at 0 and the whole
		// address is used.
		layMenu = (RelativeLayout) mMenuView.findViewById(R.id.pop_layout);

		((TextView) mMenuView.findViewById(R.id.alerr_btn_cancel))
				.setText("我在:"
						+ MainActivity.USERADDRESS.substring(
								MainActivity.USERADDRESS.indexOf("市") + 1,
								MainActivity.USERADDRESS.length()) + "附近");

		setContentView(mMenuView);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		// Black with alpha 0xb0, so content behind the popup shows through dimmed.
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		setBackgroundDrawable(dw);

		mMenuView.findViewById(R.id.alert_dialog_dimess).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View arg0) {
						dismiss();
					}
				});
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// pop_layout's top edge inside the content view; any touch above it counts as
				// outside the menu.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Every touch is consumed, including ones inside the menu area.
				return true;
			}
		});

		// 快速实例化倒数计时
		timecount = new TimeCount(60000, 1000);
		// 60000 ms in total with a tick every 1000 ms, so the text counts down from about 59 in
		// whole seconds.
		timecount.start();
	}

	/** Closing the popup ends its countdown. */
	@Override
	public void dismiss() {
		timecount.cancel();
		super.dismiss();
	}

	/**
	 * Hides the header layout and the take-photo view, shows the dismiss view, and replaces the
	 * cancel label with the message.
	 */
	public void setVisbView(final String message) {
		mMenuView.findViewById(R.id.alert_relativelayout).setVisibility(
				View.GONE);
		mMenuView.findViewById(R.id.btn_take_photo).setVisibility(View.GONE);
		// The call button is shown only for messages longer than 15 characters; for shorter ones
		// it keeps its layout visibility.
		if (message.length() > 15) {
			mMenuView.findViewById(R.id.alert_dialog_call_driver)
					.setVisibility(View.VISIBLE);
		}
		mMenuView.findViewById(R.id.alert_dialog_dimess).setVisibility(
				View.VISIBLE);
		mMenuView.findViewById(R.id.alert_dialog_call_driver)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						final Intent intent = new Intent(
								Intent.ACTION_CALL,
								Uri.parse("tel:"
										+ message.substring(message.indexOf("司机电话:") + 5,
												message.length())));
						cton.startActivity(intent);
					}
				});
		((TextView) mMenuView.findViewById(R.id.alerr_btn_cancel))
				.setText(message);
	}

	/* 定义一个倒计时的内部类 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			dismiss();
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Integer division truncates, so 10999 ms gives 10 and the text turns red for the last
			// ten seconds. Nothing sets it back, so it stays red.
			if (millisUntilFinished / 1000 <= 10) {
				textview.setTextColor(Color.parseColor("#FF0000"));
			}
			textview.setText(millisUntilFinished / 1000 + "");
		}
	}
}
