// Stand-in for the cn.orange.social share library: shares a text with a thumbnail through WeChat,
// by way of the WeChat SDK stand-in (com.tencent.mm.sdk.openapi). Nothing signs in.
package cn.orange.social;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;

import java.io.ByteArrayOutputStream;

public class OrangeSocial {
	/** Answers onInstall from the install check; when installed, onShareResult from the send. */
	public static void share(Context context, String text, Bitmap image, IOrangeSocialListener listener) {
		IWXAPI api = WXAPIFactory.createWXAPI(context, null, false);
		boolean installed = api.isWXAppInstalled();
		listener.onInstall(installed);
		if (!installed) {
			return;
		}
		WXTextObject textObject = new WXTextObject();
		textObject.text = text;
		WXMediaMessage message = new WXMediaMessage();
		message.mediaObject = textObject;
		message.description = text;
		if (image != null) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			image.compress(Bitmap.CompressFormat.JPEG, 90, out);
			message.thumbData = out.toByteArray();
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = "text" + System.currentTimeMillis();
		req.message = message;
		listener.onShareResult(api.sendReq(req));
	}
}
