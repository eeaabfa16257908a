/*
 * Forwards each received push message. It sends the text to SystemConstant.handler as what 1 when
 * a call screen has set that handler. While MainActivity is in front, it also rebroadcasts the
 * text and any non-blank extras.
 */
package com.bradalin.edriver.jpushdemo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import cn.jpush.android.api.JPushInterface;

import com.bradalin.edriver.common.SystemConstant;
import com.bradalin.edriver.ui.MainActivity;

/**
 * Receives pushed messages: hands each to the waiting call screen, and while MainActivity is in
 * front, passes it on as MainActivity.MESSAGE_RECEIVED_ACTION.
 */
public class MyReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Other push actions, such as notifications or registration, are ignored here.
		if (!JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			return;
		}
		Bundle bundle = intent.getExtras();
		String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
		String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);

		// The handler is null when no waiting screen has set it, and then this step is skipped.
		if (SystemConstant.handler != null) {
			Message msg = SystemConstant.handler.obtainMessage(1);
			Bundle data = new Bundle();
			data.putString("msg", message);
			msg.setData(data);
			msg.sendToTarget();
		}

		if (MainActivity.isForeground) {
			Intent msgIntent = new Intent(MainActivity.MESSAGE_RECEIVED_ACTION);
			msgIntent.putExtra(MainActivity.KEY_MESSAGE, message);
			// Blank or whitespace-only extras are left out, so receivers find no KEY_EXTRAS entry.
			if (!ExampleUtil.isEmpty(extras)) {
				msgIntent.putExtra(MainActivity.KEY_EXTRAS, extras);
			}
			context.sendBroadcast(msgIntent);
		}
	}
}
