package com.bradalin.edriver.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.location.LocationManager;
import android.os.Looper;
import android.os.Process;
import android.widget.TextView;

import com.bradalin.edriver.AppTestBase;
import com.bradalin.edriver.R;
import com.bradalin.edriver.SystemSession;
import com.bradalin.edriver.common.SystemConstant;
import com.bradalin.edriver.ui.driver.DriverActivity;
import com.bradalin.edriver.ui.order.MyOrder;
import com.bradalin.edriver.ui.service.ServiceActivity;
import com.bradalin.edriver.ui.setting.SettingActivity;
import com.bradalin.edriver.ui.user.User_binding;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

public class MainTabsTest extends AppTestBase {

	/** A later launch: the agreement was accepted, so the splash opens the tabs. */
	private MainActivity open() throws Exception {
		// Reset so each launch starts from an uninitialized session with no area.
		SystemSession.getSession().setInitialized(false);
		SystemSession.getSession().setAreaId("");
		app.getSharedPreferences("eDriver", 0).edit().putString("agree_license", "true").commit();
		Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		// Runs the launcher's posts due within 100 ms, which include its start of the tabs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return next(launcher);
	}

	/** "title|message" of every dialog shown, the app's own CustomDialog and the alerts. */
	private static List<String> dialogs() {
		List<String> texts = new ArrayList<String>();
		// ProgressDialog is also an AlertDialog, so it is dropped before the AlertDialog check.
		// Any other dialog is read as CustomDialog through its title and message views.
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (!(d instanceof ProgressDialog))
				texts.add(d instanceof AlertDialog ? shadowOf((AlertDialog) d).getTitle() + "|" + shadowOf((AlertDialog) d).getMessage()
					: ((TextView) d.findViewById(R.id.title)).getText() + "|" + ((TextView) d.findViewById(R.id.message)).getText());
		return texts;
	}

	@Test
	public void tabsUpdateAndPromotion() throws Exception {
		// "1.1" is newer than the app's version, so the update dialog shows.
		server.setVersion("1.1", "http://www.chauffeur.example/edriver.apk");
		fix(39.91, 116.40, "北京市", "王府井大街1号");
		server.addArea("1", "北京", 39.91, 116.40, 50);
		// The "__n" in the text and the third field both come out as line breaks in the shown
		// dialog.
		server.setPromotion("1", "春节活动", "首单立减__n二十元", "详见活动页");
		MainActivity main = open();

		Class<?>[] roots = { DriverActivity.class, ServiceActivity.class, MyOrder.class, User_binding.class, SettingActivity.class };
		// the driver tab opens on its map; the others show their titles
		String[] titles = { "DriverMapActivity", "会员注册", "会员注册", "会员注册", "更多" };
		for (int i = 0; i < 5; i++) {
			main.getTabHost().setCurrentTab(i);
			idle();
			Activity root = ((ActivityGroup) main.getLocalActivityManager().getCurrentActivity())
					.getLocalActivityManager().getCurrentActivity();
			assertEquals(roots[i], root.getClass());
			assertEquals(titles[i], i == 0 ? ((ActivityGroup) root).getLocalActivityManager().getCurrentActivity().getClass().getSimpleName()
					: ((TextView) root.findViewById(R.id.top_bar_title)).getText().toString());
		}

		List<String> shown = dialogs();
		// Exactly two, so no tab may show a dialog of its own.
		assertEquals(2, shown.size());
		assertTrue(shown.contains("软件版本更新|发现新版本，是否现在更新？"));
		assertTrue(shown.contains("春节活动|首单立减\n二十元\n详见活动页"));
	}

	@Test
	public void currentVersionNoPromotionGpsOff() throws Exception {
		server.setVersion("1.0.0", "http://www.chauffeur.example/edriver.apk");
		fix(39.91, 116.40, "北京市", "王府井大街1号");
		server.addArea("1", "北京", 39.91, 116.40, 50);
		shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		MainActivity main = open();
		// the map found area 1, which has no promotion: only the GPS prompt
		assertEquals("1", SystemSession.getSession().getAreaId());
		// The server's "1.0.0" is not newer than the app's version, so no update dialog shows.
		assertEquals(List.of("温馨提示|亲，您的GPS未打开,可能会影响到定位服务噢"), dialogs());

		// back asks to leave; confirming ends the app
		main.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(main.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));

		// a new start closes the database handle the last one opened; its end lets go of it
		SQLiteDatabase db = MainActivity.mysql;
		// The old handle is kept before the new start so it can be checked once replaced.
		ActivityController<MainActivity> again = Robolectric.buildActivity(MainActivity.class).setup();
		assertFalse(db.isOpen());
		// Destroying clears the static context and handler that the next assertions read.
		again.destroy();
		assertNull(MainActivity.mian_context);
		assertNull(SystemConstant.mianhandler);
	}
}
