// Stand-in for the Sina Weibo SDK's BaseResponse: Weibo's answer to a share
// (errCode 0 done, 1 cancelled, 2 failed with errMsg).
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
	public int errCode;
	public String errMsg;
}
