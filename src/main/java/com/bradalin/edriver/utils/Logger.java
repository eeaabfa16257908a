package com.bradalin.edriver.utils;

import android.util.Log;

/**
 * Log with any value as the message.
 */
public class Logger {

	public static void d(String tag, Object msg) {
		// String.valueOf turns a null message into "null" rather than passing null on.
		Log.d(tag, String.valueOf(msg));
	}

	public static void i(String tag, Object msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void e(String tag, Object msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
