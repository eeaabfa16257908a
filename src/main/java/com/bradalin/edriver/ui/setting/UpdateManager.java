package com.bradalin.edriver.ui.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.bradalin.edriver.R;
import com.bradalin.edriver.SystemSession;
import com.bradalin.edriver.entry.ApplicationVersion;
import com.bradalin.edriver.utils.Utils;
import com.quavetor.android.net.http.HttpDownloadAsyncTaskCallback;
import com.quavetor.android.uicommon.task.HttpDownloadAsyncTask;

import java.io.File;

/**
 * Offers the server's newer version, then downloads and installs it.
 */
public class UpdateManager {

	private Context context;

	public UpdateManager(Context context) {
		this.context = context;
	}

	/**
	 * Asks to update when the server's version is newer than this app's; otherwise only the
	 * "SettingActivity" caller is told it already has the latest.
	 */
	public void checkUpdateInfo(final ApplicationVersion version, String callerTag) {
		// A part of either version string that is not a whole number makes Integer.parseInt throw
		// NumberFormatException here.
		if (!isNewer(version.getVersion(), Utils.getVersionName(context))) {
			// Comparing from the literal side lets a null tag fall through without a toast.
			if ("SettingActivity".equals(callerTag)) {
				Toast.makeText(context, R.string.label_version_latest, Toast.LENGTH_LONG).show();
			}
			return;
		}
		// A child of a tab has no window of its own to show a dialog in.
		Context dialogContext = context;
		// Climbs to the outermost activity. A context that is not an Activity is used as it is.
		while (dialogContext instanceof Activity && ((Activity) dialogContext).getParent() != null) {
			dialogContext = ((Activity) dialogContext).getParent();
		}
		new AlertDialog.Builder(dialogContext)
				.setTitle(R.string.label_version_title)
				.setMessage(R.string.label_common_new_version)
				.setPositiveButton(R.string.label_version_button_accept, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						download(version.getUrl());
					}
				})
				.setNegativeButton(R.string.label_version_button_reject, null)
				.show();
	}

	/** Compares dotted version numbers part by part; a missing part counts as 0. */
	private static boolean isNewer(String server, String current) {
		// Example: "1.1" against "1.0.0" first differs at the second part, where 1 > 0, so it is
		// newer. "1.0" and "1.0.0" are equal.
		String[] s = server.split("\\.");
		String[] c = current.split("\\.");
		for (int i = 0; i < Math.max(s.length, c.length); i++) {
			int a = i < s.length ? Integer.parseInt(s[i].trim()) : 0;
			int b = i < c.length ? Integer.parseInt(c[i].trim()) : 0;
			if (a != b) {
				return a > b;
			}
		}
		return false;
	}

	private void download(String url) {
		final File apk = new File(Environment.getExternalStorageDirectory() + "/daijia_client", "edriver.apk");
		SystemSession.getSession().showProgressDialog(
				context.getResources().getString(R.string.setting_version_downloading));
		new HttpDownloadAsyncTask(url, apk.getPath(), new HttpDownloadAsyncTaskCallback() {
			@Override
			public void onBegin() {
			}

			@Override
			public void onCancel() {
			}

			@Override
			public void onComplete(Boolean result) {
				SystemSession.getSession().cancelProgressDialog();
				// A failed download only closes the progress dialog, and nothing is installed.
				if (result) {
					Toast.makeText(context, R.string.setting_version_download_complete, Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
					// The context need not be an Activity, and starting an activity from any other
					// context needs a new task.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
			}
		}).execute();
	}
}
