// Stand-in for the old WeChat SDK's WXTextObject: a text message.
package com.tencent.mm.sdk.openapi;

public class WXTextObject implements WXMediaMessage.IMediaObject {
	public String text;
}
