/*
 * Tests the invite screen opened from the settings tab. The screen shows an agency QR image
 * fetched from the fake server and switches to the public-account image and back. It shares the
 * invite text by SMS, WeChat, WeChat moments and Weibo, with a fallback when those apps are
 * absent. The QR image's pixel width tells which picture is shown, because `qr()` gives each
 * agency its own width. The second test checks that binding a new agency code replaces the QR an
 * earlier visit cached.
 */
package com.bradalin.edriver.ui.invite;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradalin.edriver.AppTestBase;
import com.bradalin.edriver.R;
import com.bradalin.edriver.ui.MainActivity;
import com.bradalin.edriver.ui.setting.SettingActivity;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class WXEntryActivityTest extends AppTestBase {
	private WXEntryActivity invite;

	/**
	 * Clicks, runs posted work, then returns the next started intent, or null when the click
	 * started nothing.
	 */
	private Intent click(int id) {
		invite.findViewById(id).performClick();
		idle();
		return shadowOf(app).getNextStartedActivity();
	}

	/**
	 * Reads the shown bitmap's width, the one property `qr()` varies per agency.
	 */
	private int qrWidth() {
		return ((BitmapDrawable) ((ImageView) invite.findViewById(R.id.layout_inclite_iamges)).getDrawable()).getBitmap().getWidth();
	}

	/**
	 * Registers a package with the shadow package manager so the app finds it installed with that
	 * version code.
	 */
	private void install(String pkg, int versionCode) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.versionCode = versionCode;
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	/** Agency id's QR image, width pixels wide. */
	private void qr(String id, int width) throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// Only the width differs between agencies; the height stays fixed.
		ImageIO.write(new BufferedImage(width, 23, BufferedImage.TYPE_INT_RGB), "png", png);
		server.putFile("/qr/" + id + ".png", png.toByteArray());
	}

	/** The main tabs, then the settings tab. */
	private SettingActivity setting() {
		// Clears the static cached code so no QR from an earlier test carries into this one.
		ReflectionHelpers.setStaticField(WXEntryActivity.class, "btp_code", null);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		// Tab index 4 is the settings screen.
		return (SettingActivity) showTab(main, 4);
	}

	@Test
	public void invitesFriends() throws Exception {
		server.addAgency("7", "ag7", "扫码注册送券");
		qr("7", 37);
		SettingActivity setting = setting();
		SettingActivity.agency_id = "7";
		// a phone where the cache folder does not exist yet
		assertTrue(new File(Environment.getExternalStorageDirectory(), "daijia_client").delete());
		setting.findViewById(R.id.fends_share).performClick();
		invite = next(setting);
		assertEquals(37, qrWidth());

		TextView hint = (TextView) invite.findViewById(R.id.invite_text);
		click(R.id.weixinpublic);
		assertEquals("扫一扫关注第一代驾微信公众账号，微信叫代驾", hint.getText().toString());
		// The public-account image is a different picture, so its width is not 37.
		assertNotEquals(37, qrWidth());
		click(R.id.app_down);
		assertEquals("扫一扫下载第一代驾软件，随时随地叫代驾", hint.getText().toString());
		// Switching back shows the agency QR again.
		assertEquals(37, qrWidth());

		View more = invite.findViewById(R.id.mLoginView);
		click(R.id.text_view_more);
		assertEquals(View.VISIBLE, more.getVisibility());
		String text = invite.getString(R.string.invite_content);
		Intent sms = click(R.id.invite_by_message);
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:", sms.getDataString());
		// The SMS body is exactly the `invite_content` string.
		assertEquals(text, sms.getStringExtra("sms_body"));

		// No WeChat nor Weibo on the phone.
		shadowOf(app).checkActivities(true);
		click(R.id.invite_by_wechat);
		assertEquals("没有安装微信", ShadowToast.getTextOfLatestToast());
		// Resetting toasts lets the next check see a toast from the second button, not the first.
		ShadowToast.reset();
		click(R.id.diver_sengweixin_fends);
		assertEquals("没有安装微信", ShadowToast.getTextOfLatestToast());
		click(R.id.invite_by_sina);
		// Weibo's absence brings an offer to download it; declining gives the "取消下载微博" toast.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals("取消下载微博", ShadowToast.getTextOfLatestToast());

		// Checking is turned off again, and both apps are installed so the share intents go
		// through.
		shadowOf(app).checkActivities(false);
		install("com.tencent.mm", 1);
		install("com.sina.weibo", 10351);
		Intent wx = click(R.id.invite_by_wechat);
		assertEquals("com.tencent.mm", wx.getComponent().getPackageName());
		assertEquals(text, wx.getStringExtra("_wxtextobject_text"));
		Intent friend = click(R.id.diver_sengweixin_fends);
		assertEquals("com.tencent.mm.ui.tools.ShareImgUI", friend.getComponent().getClassName());
		assertEquals(text, friend.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("text/plain", friend.getType());
		Intent weibo = click(R.id.invite_by_sina);
		assertEquals("com.sina.weibo", weibo.getPackage());
		assertEquals(text, weibo.getStringExtra("_weibo_message_text"));

		// This item hides the extra share panel again.
		click(R.id.diver_list_view_item_text_gome);
		assertEquals(View.GONE, more.getVisibility());
	}

	@Test
	public void bindingRefreshesTheCachedCode() throws Exception {
		server.addAgency("7", "ag7", "扫码注册送券");
		server.addAgency("8", "ag8", "扫码注册送券");
		qr("7", 37);
		qr("8", 41);
		server.addCustomer("13800000001");
		SettingActivity setting = setting();
		SettingActivity.agency_id = "7";
		setting.findViewById(R.id.fends_share).performClick();
		invite = next(setting);
		assertEquals(37, qrWidth());
		// The first invite screen is closed before the agency is changed.
		invite.finish();

		MainActivity.USERPHONT = "13800000001";
		((EditText) setting.findViewById(R.id.setting_edit_text)).setText("ag8");
		// Submitting the code ag8 binds agency "8" for the now bound phone.
		setting.findViewById(R.id.laout_button_submit).performClick();
		idle();
		setting.findViewById(R.id.fends_share).performClick();
		invite = next(setting);
		// Width 41 is agency 8's image, so the cached 37-wide QR was replaced.
		assertEquals(41, qrWidth());
	}
}
