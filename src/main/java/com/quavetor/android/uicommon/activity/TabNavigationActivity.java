/*
 * Lets an activity hosted in a NavigationItemActivity push another activity onto that group's
 * stack, keyed by the target's class name.
 */
package com.quavetor.android.uicommon.activity;

import android.app.Activity;
import android.content.Intent;

public abstract class TabNavigationActivity extends Activity {

	protected void enterPanel(Class<?> activityClass) {
		Intent intent = new Intent(this, activityClass);
		enterPanel(intent);
	}

	protected void enterPanel(Intent intent) {
		// The parent must be a NavigationItemActivity, and the intent must name an explicit
		// component.
		NavigationItemActivity group = (NavigationItemActivity) getParent();
		group.startChildActivity(intent.getComponent().getClassName(), intent);
	}

}
