/*
 * Gives its navigation root item ServiceActivity as the activity class it hosts.
 */
package com.bradalin.edriver.ui.service;

import com.quavetor.android.uicommon.activity.NavigationRootItemActivity;

public class ServiceNavigationRootItemActivity extends NavigationRootItemActivity {
	@Override
	protected Class<?> getActivityClass() {
		return ServiceActivity.class;
	}
}
