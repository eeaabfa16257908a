/*
 * Drives the app's first and later launches under Robolectric: the launcher activity hands over to
 * the agreement screen, whose reject and accept paths are exercised, and a second launch must skip
 * the agreement. Two pieces of shared state carry between steps. The fake `server` records each
 * device activation, and the "eDriver" shared preferences keep the agreement flag. Each test
 * relies on `launch()` advancing the main looper so the splash's posted hand-over runs before
 * anything is checked.
 */
package com.bradalin.edriver.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Process;
import android.widget.TextView;

import com.bradalin.edriver.AppTestBase;
import com.bradalin.edriver.EDriverApplication;
import com.bradalin.edriver.R;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

public class StartTest extends AppTestBase {

	/**
	 * Builds and sets up the `LauncherActivity`, then advances the main looper clock by 100 ms so
	 * work the splash posted with a delay gets to run; the launcher is returned so callers can
	 * check what it started.
	 */
	private Activity launch() {
		Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return launcher;
	}

	@Test
	public void splashActivatesAndShowsTheAgreement() throws Exception {
		Activity launcher = launch();
		// the splash hands over to the agreement and stays under nothing
		assertTrue(launcher.isFinishing());
		// `next(launcher)` gives the activity the launcher started, checked below to be the
		// agreement screen.
		Activity agreement = next(launcher);
		// the first launch activated this device, and the server's code is kept
		assertEquals("0", server.devices.get("a1b2c3d4e5f60718"));
		assertEquals("10", EDriverApplication.getInstance().getCode());
		assertEquals("服务协议", ((TextView) agreement.findViewById(R.id.top_bar_title)).getText().toString());
		assertTrue(((TextView) agreement.findViewById(R.id.license_content)).getText().toString().startsWith("e代驾用户服务协议"));

		// reject asks to leave; cancelling stays here
		agreement.findViewById(R.id.button_reject).performClick();
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要退出吗？", shadowOf(exit).getMessage().toString());
		// The negative button cancels the exit; `idle()` runs whatever the click posted before the
		// checks that the screen stays, the process lives and nothing new was started.
		exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(agreement.isFinishing());
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		assertNull(shadowOf(agreement).getNextStartedActivity());

		// accept stores it and opens the main tabs
		agreement.findViewById(R.id.button_accept).performClick();
		assertTrue(agreement.isFinishing());
		// Acceptance is stored as the string "true" under "agree_license", the same entry
		// `DriverTabTestBase.openMap` presets so driver tests skip this screen.
		assertEquals("true", app.getSharedPreferences("eDriver", 0).getString("agree_license", null));
		MainActivity main = next(agreement);
		assertEquals(5, main.getTabHost().getTabWidget().getTabCount());

		// the next launch goes straight to the tabs, and the device is known already
		Activity again = launch();
		// With the flag set, the launcher starts `MainActivity` directly and finishes itself.
		assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
		assertTrue(again.isFinishing());
		// Still one entry: the second launch did not register the device again.
		assertEquals(1, server.devices.size());
	}

	@Test
	public void rejectConfirmedLeaves() throws Exception {
		Activity agreement = next(launch());
		agreement.findViewById(R.id.button_reject).performClick();
		// The positive button confirms leaving.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(agreement.isFinishing());
		// `ShadowProcess` records a kill of the app's own pid.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		// Rejecting never writes the flag, so the lookup falls back to the null default.
		assertNull(app.getSharedPreferences("eDriver", 0).getString("agree_license", null));
	}
}
