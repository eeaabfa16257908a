// Stand-in for the old WeChat SDK's BaseResp: WeChat's answer to a request
// (errCode 0 done, -2 cancelled by the user).
package com.tencent.mm.sdk.openapi;

public class BaseResp {
	public int errCode;
	public String errStr;
	public String transaction;
}
