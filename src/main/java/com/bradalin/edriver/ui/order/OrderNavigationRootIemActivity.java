/*
 * Hands the inherited navigation root item MyOrder as the activity class to use.
 */
package com.bradalin.edriver.ui.order;

import com.quavetor.android.uicommon.activity.NavigationRootItemActivity;

public class OrderNavigationRootIemActivity extends NavigationRootItemActivity {

	@Override
	protected Class<?> getActivityClass() {
		return MyOrder.class;
	}

}
