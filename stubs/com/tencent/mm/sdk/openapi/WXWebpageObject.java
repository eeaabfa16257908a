// Stand-in for the old WeChat SDK's WXWebpageObject: a link message.
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
	public String webpageUrl;
}
