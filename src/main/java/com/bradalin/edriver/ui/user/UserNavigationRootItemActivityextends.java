/*
 * Supplies User_binding.class as the activity class for the NavigationRootItemActivity base.
 */
package com.bradalin.edriver.ui.user;

import com.quavetor.android.uicommon.activity.NavigationRootItemActivity;

public class UserNavigationRootItemActivityextends extends NavigationRootItemActivity {

        @Override
        protected Class<?> getActivityClass() {
            return User_binding.class;
        }

    }
