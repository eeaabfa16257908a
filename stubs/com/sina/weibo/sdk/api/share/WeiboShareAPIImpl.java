// Stand-in for the Sina Weibo SDK's share API. It checks through PackageManager whether the Weibo
// app (com.sina.weibo) is installed and, if so, sends it the share as an Intent. Weibo answers by
// starting the sharing activity again with the extras read in handleWeiboResponse. Nothing signs in.
package com.sina.weibo.sdk.api.share;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.sina.weibo.sdk.exception.WeiboShareException;

class WeiboShareAPIImpl implements IWeiboShareAPI {
	static final String WEIBO_PACKAGE = "com.sina.weibo";
	static final String ACTION_SHARE = "com.sina.weibo.sdk.action.ACTION_WEIBO_ACTIVITY";
	/** The lowest Weibo API level that takes shares. */
	static final int MIN_SUPPORT_API = 10350;
	private final Context context;
	private final String appKey;
	private IWeiboDownloadListener downloadListener;

	WeiboShareAPIImpl(Context context, String appKey) {
		this.context = context;
		this.appKey = appKey;
	}

	public boolean isWeiboAppInstalled() {
		return getWeiboAppSupportAPI() >= 0;
	}

	/** The installed Weibo app's version code, or -1 when it is not installed. */
	public int getWeiboAppSupportAPI() {
		try {
			return context.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return -1;
		}
	}

	public boolean isWeiboAppSupportAPI() {
		return getWeiboAppSupportAPI() >= MIN_SUPPORT_API;
	}

	public void registerWeiboDownloadListener(IWeiboDownloadListener listener) {
		downloadListener = listener;
	}

	public boolean registerApp() {
		return isWeiboAppInstalled();
	}

	/** Without Weibo: offers its download (showDownloadDialog) and answers false, else throws. */
	public boolean checkEnvironment(boolean showDownloadDialog) {
		if (isWeiboAppInstalled()) {
			return true;
		}
		if (!showDownloadDialog) {
			throw new WeiboShareException("微博客户端未安装");
		}
		new AlertDialog.Builder(context).setMessage("未安装微博客户端，是否现在下载？")
				.setPositiveButton("现在下载", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						try {
							context.startActivity(new Intent(Intent.ACTION_VIEW,
									Uri.parse("market://details?id=" + WEIBO_PACKAGE)));
						} catch (ActivityNotFoundException e) {
							// No app store on the phone.
						}
					}
				}).setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (downloadListener != null) {
							downloadListener.onCancel();
						}
					}
				}).show();
		return false;
	}

	public boolean sendRequest(SendMultiMessageToWeiboRequest request) {
		if (!isWeiboAppInstalled()) {
			return false;
		}
		Intent intent = new Intent(ACTION_SHARE).setPackage(WEIBO_PACKAGE)
				.putExtra("_weibo_appKey", appKey)
				.putExtra("_weibo_appPackage", context.getPackageName())
				.putExtra("_weibo_transaction", request.transaction);
		if (request.multiMessage != null && request.multiMessage.textObject != null) {
			intent.putExtra("_weibo_message_text", request.multiMessage.textObject.text);
		}
		try {
			context.startActivity(intent);
			return true;
		} catch (ActivityNotFoundException e) {
			return false;
		}
	}

	/** Weibo's answer carries _weibo_resp_errcode (int) and _weibo_resp_errstr. */
	public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
		if (intent == null || !intent.hasExtra("_weibo_resp_errcode")) {
			return false;
		}
		BaseResponse response = new BaseResponse();
		response.errCode = intent.getIntExtra("_weibo_resp_errcode", -1);
		response.errMsg = intent.getStringExtra("_weibo_resp_errstr");
		handler.onResponse(response);
		return true;
	}
}
