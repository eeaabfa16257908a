// Stand-in for the old WeChat SDK's SendMessageToWX: the request to send a message through WeChat.
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {
	public static class Req {
		/** To a friend's chat (the default). */
		public static final int WXSceneSession = 0;
		/** To the user's timeline (朋友圈). */
		public static final int WXSceneTimeline = 1;

		public String transaction;
		public WXMediaMessage message;
		public int scene;
	}
}
