package com.quavetor.android.uicommon.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.bradalin.edriver.R;

/**
 * Shows the app's simple alert and exit dialogs.
 */
public class DialogUtility
{
	/**
	 * Asks whether to leave; confirming finishes the activity, cancelling just closes the dialog.
	 */
	public static void confirmExit(final Activity activity)
	{
		// The activity must still be showing, since the dialog opens in its window.
		new AlertDialog.Builder(activity)
				.setTitle(R.string.common_label_exit)
				.setMessage("确定要退出吗？")
				.setPositiveButton(R.string.common_label_confirm, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						activity.finish();
						// Ending the process right after finish leaves no other activity or static
						// state of the app alive. The exit test checks both.
						android.os.Process.killProcess(android.os.Process.myPid());
					}
				})
				.setNegativeButton(R.string.common_label_cancel, null)
				.show();
	}

	public static void alert(Context context, String title, String message, String okText)
	{
		// With no listener, the button only closes the dialog.
		alert(context, title, message, okText, null);
	}

	/**
	 * The listener, when given, runs when the OK button is pressed.
	 */
	public static void alert(Context context, String title, String message, String okText, DialogInterface.OnClickListener okListener)
	{
		new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(okText, okListener)
				.show();
	}
}
