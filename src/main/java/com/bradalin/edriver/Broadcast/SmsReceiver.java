/*
 * Fills a verification-code field from an incoming SMS. IFSMS selects which screen's static
 * EditText receives the code, and any other value makes the receiver do nothing. The message parts
 * are joined into one body, and the first standalone run of four to six digits is written into the
 * field.
 */
package com.bradalin.edriver.Broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;
import android.widget.EditText;

import com.bradalin.edriver.ui.order.MyOrder;
import com.bradalin.edriver.ui.service.ServiceActivity;
import com.bradalin.edriver.ui.user.RegisteredActivity;
import com.bradalin.edriver.ui.user.User_binding;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Puts the verification code of an incoming SMS into the code field of the screen IFSMS names.
 */
public class SmsReceiver extends BroadcastReceiver {

	/** 1 User_binding, 2 RegisteredActivity, 3 ServiceActivity, 4 MyOrder, 0 none. */
	public static int IFSMS = 0;

	/**
	 * The lookarounds reject digits that sit inside a longer number: "code 482913." gives
	 * "482913", while "1234567" gives no match.
	 */
	private static final Pattern CODE = Pattern.compile("(?<!\\d)\\d{4,6}(?!\\d)");

	@Override
	public void onReceive(Context context, Intent intent) {
		EditText field;
		switch (IFSMS) {
		case 1:
			field = User_binding.edit_code;
			break;
		case 2:
			field = RegisteredActivity.editcode;
			break;
		case 3:
			field = ServiceActivity.edittext;
			break;
		case 4:
			field = MyOrder.edittext;
			break;
		default:
			return;
		}
		// A long SMS arrives as several parts, so they are joined before matching in case the code
		// spans a boundary.
		StringBuilder body = new StringBuilder();
		for (SmsMessage sms : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
			body.append(sms.getMessageBody());
		}
		Matcher m = CODE.matcher(body);
		if (field != null && m.find()) {
			field.setText(m.group());
		}
	}
}
