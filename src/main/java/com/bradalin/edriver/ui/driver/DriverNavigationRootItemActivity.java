/*
 * Supplies DriverActivity as the activity class that this navigation root item hosts.
 */
package com.bradalin.edriver.ui.driver;

import com.quavetor.android.uicommon.activity.NavigationRootItemActivity;

public class DriverNavigationRootItemActivity extends NavigationRootItemActivity{

	@Override
	protected Class<?> getActivityClass() {
		return DriverActivity.class;
	}
}
