// Stand-in for the old WeChat SDK's API. It checks through PackageManager whether WeChat
// (com.tencent.mm) is installed and, if so, sends it the message as an Intent. WeChat answers by
// starting the app's activity with the extras read in handleIntent. Nothing signs in.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

class WXApiImpl implements IWXAPI {
	static final String WX_PACKAGE = "com.tencent.mm";
	static final String WX_ENTRY = "com.tencent.mm.plugin.base.stub.WXEntryActivity";
	private final Context context;
	private String appId;

	WXApiImpl(Context context, String appId) {
		this.context = context;
		this.appId = appId;
	}

	public boolean isWXAppInstalled() {
		try {
			context.getPackageManager().getPackageInfo(WX_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public boolean registerApp(String appId) {
		this.appId = appId;
		return isWXAppInstalled();
	}

	public boolean sendReq(SendMessageToWX.Req req) {
		if (!isWXAppInstalled()) {
			return false;
		}
		Intent intent = new Intent().setClassName(WX_PACKAGE, WX_ENTRY)
				.putExtra("_mmessage_appPackage", context.getPackageName())
				.putExtra("_wxapi_appid", appId)
				.putExtra("_wxapi_basereq_transaction", req.transaction)
				.putExtra("_wxapi_sendmessagetowx_req_scene", req.scene);
		// Unlike the real SDK, which refuses a thumbnail over 32 KB, nothing here checks the
		// message's size.
		WXMediaMessage m = req.message;
		if (m != null) {
			intent.putExtra("_wxobject_title", m.title).putExtra("_wxobject_description", m.description)
					.putExtra("_wxobject_thumbdata", m.thumbData);
			if (m.mediaObject instanceof WXTextObject) {
				intent.putExtra("_wxtextobject_text", ((WXTextObject) m.mediaObject).text);
			} else if (m.mediaObject instanceof WXWebpageObject) {
				intent.putExtra("_wxwebpageobject_webpageUrl", ((WXWebpageObject) m.mediaObject).webpageUrl);
			}
		}
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
			return true;
		} catch (ActivityNotFoundException e) {
			return false;
		}
	}

	/** WeChat's answer carries _wxapi_baseresp_errcode (int), _errstr and _transaction. */
	public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
		if (intent == null || !intent.hasExtra("_wxapi_baseresp_errcode")) {
			return false;
		}
		BaseResp resp = new BaseResp();
		resp.errCode = intent.getIntExtra("_wxapi_baseresp_errcode", 0);
		resp.errStr = intent.getStringExtra("_wxapi_baseresp_errstr");
		resp.transaction = intent.getStringExtra("_wxapi_baseresp_transaction");
		handler.onResp(resp);
		return true;
	}
}
