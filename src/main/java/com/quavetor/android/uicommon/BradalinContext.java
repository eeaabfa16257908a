/*
 * Static holder for an ActivityGroup registered at startup. getApplicationContext throws a
 * RuntimeException until registerApplicationContext has been called, and a later registration
 * replaces the earlier one.
 */
package com.quavetor.android.uicommon;

import android.app.ActivityGroup;

public class BradalinContext {
	
	private static ActivityGroup context;
	
	public static void registerApplicationContext(ActivityGroup context) {
		BradalinContext.context = context;
	}
	
	public static ActivityGroup getApplicationContext() {
		if (context == null)
			throw new RuntimeException("Context has not been registered! Application class should register it when starting.");
		
		return context;
	}

}
