// Stand-in for the Sina Weibo SDK's WeiboMultiMessage: what one share posts (here only text).
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
	public TextObject textObject;
}
