package com.quavetor.android.uicommon.utility;

import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class SystemUtility
{
	/**
	 * The root of external storage, without a trailing slash.
	 */
	public static String getSDCardPath()
	{
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/**
	 * Hides the soft keyboard that the view's window shows.
	 */
	public static void hideIM(View view)
	{
		InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Flags 0 hide the keyboard however it was shown. The window asked about is the view's
		// own.
		manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
}
