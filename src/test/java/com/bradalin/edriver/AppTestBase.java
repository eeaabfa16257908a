package com.bradalin.edriver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Application;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Looper;

import com.chauffeur.backend.BackendServer;

import host.Phone;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The host for the app's job tests: the backend stand-in on this machine (port 80, the app's host
 * names point here) and the phone (host.Phone).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected BackendServer server;
	protected Application app;

	@Before
	public void startHost() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// A new server is made for each test and stopped after it, so tests share none of its
		// state.
		server = new BackendServer(80);
		server.start();
		Phone.install(app);
	}

	@After
	public void stopHost() {
		server.stop();
	}

	/** The phone's last fix and what the geocoder says of it. */
	protected void fix(double lat, double lng, String city, String street) {
		Phone.fix(app, lat, lng, city, street);
	}

	/** Runs what is queued on the main thread. */
	protected void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Shows main tab index; the screen its group shows. */
	protected Activity showTab(Activity main, int index) {
		((TabActivity) main).getTabHost().setCurrentTab(index);
		// Lets the tab's group create its screen before that screen is read.
		idle();
		// Every tab must hold an ActivityGroup, or this cast fails.
		ActivityGroup group = (ActivityGroup) ((TabActivity) main).getLocalActivityManager().getCurrentActivity();
		return group.getLocalActivityManager().getCurrentActivity();
	}

	/** Starts, as the phone would, the activity that the given one asked for. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T next(Activity from) throws Exception {
		// Takes the next recorded start, so each call moves on to the one after.
		Intent intent = shadowOf(from).getNextStartedActivity();
		T activity = (T) Phone.open(intent);
		idle();
		return activity;
	}
}
