// Stand-in for the old WeChat SDK's WXAPIFactory: makes the WeChat API for an app id.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {
	/** Nothing signs the messages here, so checkSignature changes nothing. */
	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new WXApiImpl(context, appId);
	}
}
