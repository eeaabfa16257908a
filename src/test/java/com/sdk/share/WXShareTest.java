/*
 * Checks WXShare under Robolectric. It covers passing WeChat's answer from an Intent to a handler,
 * warning with a toast when WeChat is absent, and the extras put on the started Intent for text
 * and web-page shares to a chat or the timeline. Both send helpers share first, then check the
 * package, scene and URL of the started Intent.
 */
package com.sdk.share;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;

import com.tencent.mm.sdk.openapi.BaseResp;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WXShareTest {
	private Activity activity;
	private WXShare share;

	/** Shares "文本" titled "标题", a web page when url is given; returns what went to WeChat. */
	private Intent send(String url, boolean timeline) {
		return send(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888), url, timeline);
	}

	private Intent send(Bitmap bitmap, String url, boolean timeline) {
		share.shareWXInfo(bitmap, url, "文本", "标题", timeline);
		Intent sent = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
		// The scene extra is 1 for the timeline and 0 for a chat.
		assertEquals(timeline ? 1 : 0, sent.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
		// For a text share url is null, so the extra must be missing or null.
		assertEquals(url, sent.getStringExtra("_wxwebpageobject_webpageUrl"));
		return sent;
	}

	@Test
	public void sharesTextAndPagesThroughWeChat() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		List<BaseResp> answers = new ArrayList<BaseResp>();
		// Built from the Intent WeChat came back with: its answer reaches the handler.
		share = new WXShare("wx1", activity, new Intent().putExtra("_wxapi_baseresp_errcode", -2), answers::add);
		// The handler is called from the constructor, so the answer is already there.
		assertEquals(-2, answers.get(0).errCode);

		share.shareWXInfo(null, null, "文本", "标题", false);
		assertEquals("没有安装微信，请您安装微信!", ShadowToast.getTextOfLatestToast());
		// Without the package nothing is started.
		assertNull(shadowOf(activity).getNextStartedActivity());

		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		// Installing a package named com.tencent.mm makes WeChat count as present.
		shadowOf(activity.getPackageManager()).installPackage(wechat);
		Intent text = send(null, false);
		assertEquals("文本", text.getStringExtra("_wxtextobject_text"));
		assertEquals("标题", text.getStringExtra("_wxobject_description"));
		// On the timeline the text goes into the description instead of the title.
		assertEquals("文本", send(null, true).getStringExtra("_wxobject_description"));

		Intent page = send("http://www.chauffeur.example/", false);
		assertEquals("标题", page.getStringExtra("_wxobject_title"));
		assertEquals("文本", page.getStringExtra("_wxobject_description"));
		assertTrue(page.getByteArrayExtra("_wxobject_thumbdata").length > 0);
		page = send("http://www.chauffeur.example/", true);
		assertEquals("文本", page.getStringExtra("_wxobject_title"));
		// On the timeline the page's title and description are swapped from the chat case.
		assertEquals("标题", page.getStringExtra("_wxobject_description"));
		// an immutable picture, as a decoded one is, already of the thumbnail's size
		for (boolean timeline : new boolean[] { false, true })
			assertTrue(send(Bitmap.createBitmap(new int[200 * 200], 200, 200, Bitmap.Config.ARGB_8888), "http://www.chauffeur.example/", timeline)
					.getByteArrayExtra("_wxobject_thumbdata").length > 0);
	}
}
