// Stand-in for the Baidu location SDK's LocationClient. It hands on to the platform: the fix is
// Android's last known location (GPS, then network), and the city and street address come from
// android.location.Geocoder. No fix gives a BDLocation of type TypeCriteriaException.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final Context context;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean started;

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void start() {
		started = true;
	}

	public void stop() {
		started = false;
	}

	/**
	 * Asks for one fix, answered on the main thread to every registered listener while the
	 * client is still started. Returns 0 when asked, 1 when not started, 2 with no listener.
	 */
	public int requestLocation() {
		if (!started) {
			return 1;
		}
		if (listeners.isEmpty()) {
			return 2;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (started) {
					BDLocation location = locate();
					for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
						l.onReceiveLocation(location);
					}
				}
			}
		});
		return 0;
	}

	/**
	 * The real Baidu client asks Baidu's positioning service; this stub reads Android's last known
	 * location, GPS first, and Android's Geocoder.
	 */
	private BDLocation locate() {
		BDLocation result = new BDLocation();
		LocationManager manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
		String[] providers = { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER };
		int[] types = { BDLocation.TypeGpsLocation, BDLocation.TypeNetWorkLocation };
		Location fix = null;
		for (int i = 0; i < providers.length && fix == null; i++) {
			try {
				fix = manager.getLastKnownLocation(providers[i]);
				result.locType = types[i];
			} catch (SecurityException e) {
				// Location permission not granted: this provider gives nothing.
			}
		}
		if (fix == null) {
			result.locType = BDLocation.TypeCriteriaException;
			return result;
		}
		result.latitude = fix.getLatitude();
		result.longitude = fix.getLongitude();
		try {
			List<Address> found = new Geocoder(context).getFromLocation(fix.getLatitude(),
					fix.getLongitude(), 1);
			if (found != null && !found.isEmpty()) {
				Address a = found.get(0);
				result.city = a.getLocality();
				result.addrStr = a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : null;
			}
		} catch (IOException e) {
			// No geocoder answer: the fix stands without city and address.
		}
		return result;
	}
}
