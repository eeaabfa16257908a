/*
 * Builds a LocationManager when the activity is created; it sets no content view of its own.
 */
package com.bradalin.edriver.ui.driver;

import android.app.Activity;
import android.os.Bundle;

import com.bradalin.edriver.core.LocationManager;

public class AMapDriverMapActivity extends Activity {	
	private LocationManager locationManager;
	private boolean initialized;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		locationManager = new LocationManager();
	}
}
