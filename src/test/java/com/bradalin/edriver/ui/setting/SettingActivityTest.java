/*
 * Covers the settings tab: version check and download, the hotline and information pages,
 * feedback, and binding an invitation code. open starts the main screen, shows the fifth tab and
 * keeps its navigation group. Through that group, click can return whichever screen the group
 * shows after a button press. Server data is staged before the clicks that need it. Results are
 * checked through toasts, dialogs, started intents and what the server recorded.
 */
package com.bradalin.edriver.ui.setting;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.bradalin.edriver.AppTestBase;
import com.bradalin.edriver.R;
import com.bradalin.edriver.ui.MainActivity;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingActivityTest extends AppTestBase {
	/**
	 * Set by each open. top and click read the group's current child through it.
	 */
	private SettingNavigationRootItemActivity group;

	/** The main tabs, then the fifth: settings. */
	private SettingActivity open() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		SettingActivity setting = (SettingActivity) showTab(main, 4);
		group = (SettingNavigationRootItemActivity) main.getLocalActivityManager().getCurrentActivity();
		return setting;
	}

	private Activity top() {
		return group.getLocalActivityManager().getCurrentActivity();
	}

	/**
	 * Idles, then returns the group's top screen: the newly started child when the click opens
	 * one, otherwise the same screen.
	 */
	private Activity click(Activity a, int id) {
		a.findViewById(id).performClick();
		idle();
		return top();
	}

	private String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void checksVersionAndDownloads() throws Exception {
		SettingActivity setting = open();
		// With version 1.0.0 and no link, the check reports the latest version. With 1.0.1 and a
		// link, it asks before downloading.
		server.setVersion("1.0.0", "");
		click(setting, R.id.setting_check_version);
		assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());

		server.setVersion("1.0.1", "http://www.chauffeur.example/edriver.apk");
		server.putFile("/edriver.apk", new byte[] { 80, 75, 3, 4 });
		click(setting, R.id.setting_check_version);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("软件版本更新", shadowOf(ask).getTitle());
		// Accepting downloads the served file and starts an installer whose data path holds the
		// same four bytes.
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertArrayEquals(new byte[] { 80, 75, 3, 4 }, Files.readAllBytes(Paths.get(install.getData().getPath())));
	}

	@Test
	public void opensHotlineAndPages() {
		SettingActivity setting = open();
		click(setting, R.id.setting_call);
		Intent call = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4000000000", call.getDataString());

		// The button with id setting_feedback opens the about page. The feedback form is under
		// fends_about.
		Activity about = click(setting, R.id.setting_feedback);
		assertTrue(text(about, R.id.guanyu_layout_textview).startsWith("\t第一代驾"));
		Activity license = click(setting, R.id.setting_license);
		assertTrue(text(license, R.id.license_content).startsWith("e代驾用户服务协议\r\n"));
		Activity faq = click(setting, R.id.common_problems);
		assertEquals("常见问题", text(faq, R.id.textView1));
		// The FAQ page loads its URL in a WebView, checked through the shadow's last loaded URL.
		assertEquals("http://www.baidu.com", shadowOf((WebView) faq.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void sendsFeedback() {
		Activity feedback = click(open(), R.id.fends_about);
		// Empty content is refused first, then a missing contact, each with a dialog. Nothing
		// reaches the server until both are filled.
		feedback.findViewById(R.id.setting_feedback_button).performClick();
		assertEquals("请填写反馈内容", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		((EditText) feedback.findViewById(R.id.feedback_content_text)).setText("司机很准时");
		feedback.findViewById(R.id.setting_feedback_button).performClick();
		assertEquals("请填写您的联系方式", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertTrue(server.feedback.isEmpty());

		((EditText) feedback.findViewById(R.id.feedback_contact_text)).setText("me@example.com");
		click(feedback, R.id.setting_feedback_button);
		assertEquals("司机很准时", server.feedback.get(0).get("content"));
		assertEquals("me@example.com", server.feedback.get(0).get("email"));
		AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("感谢您的反馈", shadowOf(done).getMessage());
		// Confirming the thanks dialog finishes the feedback screen.
		done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(feedback.isFinishing());
	}

	@Test
	public void bindsInvitationCode() {
		server.addAgency("7", "ag7", "邀请");
		server.addCustomer("13800000001");
		SettingActivity setting = open();
		// The binding is made for this phone, the customer seeded above.
		MainActivity.USERPHONT = "13800000001";
		EditText code = (EditText) setting.findViewById(R.id.setting_edit_text);
		code.setText("a");
		// The code a is refused with a toast. ag7, agency 7's code, is then bound, shown in place
		// of the hidden input, and recorded on the server's customer.
		click(setting, R.id.laout_button_submit);
		assertEquals("输入正确邀请码", ShadowToast.getTextOfLatestToast());

		code.setText("ag7");
		click(setting, R.id.laout_button_submit);
		assertEquals("邀请码绑定成功", ShadowToast.getTextOfLatestToast());
		assertEquals("ag7", text(setting, R.id.layout_seting_textview));
		assertEquals(View.GONE, code.getVisibility());
		assertEquals("7", server.customers.get("13800000001").agencyId);

		// a booking address stored later (a row with id 2 and no agency) keeps the binding for the next start
		ContentValues address = new ContentValues();
		address.put("id", 2);
		address.put("sex", "");
		address.put("contact", "王府井大街1号南门");
		// The row goes straight into the app's database, and then the settings tab is opened again
		// in a new main screen.
		MainActivity.mysql.insert("user", null, address);
		assertEquals("ag7", text(open(), R.id.layout_seting_textview));
	}

	@Test
	public void emptyAgencyOffersTheInvitationInput() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		// Clearing the static agency id before the tab is shown makes it offer the code input and
		// the submit button.
		SettingActivity.agency_id = "";
		SettingActivity setting = (SettingActivity) showTab(main, 4);
		assertEquals(View.VISIBLE, setting.findViewById(R.id.setting_edit_text).getVisibility());
		assertEquals(View.VISIBLE, setting.findViewById(R.id.laout_button_submit).getVisibility());
	}
}
