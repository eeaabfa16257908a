// Stand-in for the Sina Weibo SDK's IWeiboShareAPI: sharing through the Weibo app on the phone.
package com.sina.weibo.sdk.api.share;

import android.content.Intent;

public interface IWeiboShareAPI {
	boolean isWeiboAppInstalled();

	int getWeiboAppSupportAPI();

	boolean isWeiboAppSupportAPI();

	void registerWeiboDownloadListener(IWeiboDownloadListener listener);

	boolean registerApp();

	boolean checkEnvironment(boolean showDownloadDialog);

	boolean sendRequest(SendMultiMessageToWeiboRequest request);

	boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler);
}
