// Stand-in for the old WeChat SDK's WXMediaMessage: one message sent to WeChat.
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {
	/** What a message carries: text (WXTextObject) or a web page (WXWebpageObject). */
	public interface IMediaObject {
	}

	public IMediaObject mediaObject;
	public String title;
	public String description;
	public byte[] thumbData;
}
