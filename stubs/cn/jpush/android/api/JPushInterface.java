// Stand-in for the JPush Android client. init registers this install once: the registration id
// is made then and kept in SharedPreferences. Delivering a push is the host's part: a run or
// test broadcasts ACTION_MESSAGE_RECEIVED with EXTRA_MESSAGE and EXTRA_EXTRA, the broadcast
// the app's push receiver is registered for.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class JPushInterface {
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	/** The message text of a push (String). */
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	/** The extras of a push, as JSON text (String). */
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	private static final String PREFS = "cn.jpush.android", KEY_ID = "registration_id";

	public static void init(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		if (!prefs.contains(KEY_ID)) {
			// JPush's servers give the real id; this stub makes a random one.
			prefs.edit().putString(KEY_ID, UUID.randomUUID().toString().replace("-", "")).commit();
		}
	}

	/** The id made by init, or "" before this install has been registered. */
	public static String getRegistrationID(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_ID, "");
	}
}
