// Stand-in for the old WeChat SDK's IWXAPIEventHandler: receives WeChat's answers.
package com.tencent.mm.sdk.openapi;

public interface IWXAPIEventHandler {
	void onResp(BaseResp resp);
}
