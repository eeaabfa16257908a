/*
 * In onCreate the group starts the activity class named by the subclass as its first child, keyed
 * by that class's simple name, so that child becomes the root of the stack.
 */
package com.quavetor.android.uicommon.activity;

import android.content.Intent;
import android.os.Bundle;

public abstract class NavigationRootItemActivity extends NavigationItemActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent i = new Intent(this.getParent(), getActivityClass());
        startChildActivity(getActivityClass().getSimpleName(), i);
    }

    protected abstract Class<?> getActivityClass();
}
