/*
 * Root of the settings navigation stack, making SettingActivity its first hosted screen.
 */
package com.bradalin.edriver.ui.setting;

import com.quavetor.android.uicommon.activity.NavigationRootItemActivity;

public class SettingNavigationRootItemActivity extends NavigationRootItemActivity{

	@Override
	protected Class<?> getActivityClass() {
		return SettingActivity.class;
	}

}
