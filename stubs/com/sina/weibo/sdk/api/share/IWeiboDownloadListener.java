// Stand-in for the Sina Weibo SDK's IWeiboDownloadListener: told when the user declines to
// download the missing Weibo app.
package com.sina.weibo.sdk.api.share;

public interface IWeiboDownloadListener {
	void onCancel();
}
