/*
 * locate registers a listener on a new location client, starts it and requests one fix. The
 * listener stops the client, records the fix in SystemSession when it came from GPS or the
 * network, marks the session initialized and reports to the caller. queryCityServiceStatus asks
 * the server about a point, stores in the session whether the city is served and its area id, then
 * reports true or false.
 */
package com.bradalin.edriver.core;

import android.app.Activity;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.bradalin.edriver.R;
import com.bradalin.edriver.SystemSession;
import com.bradalin.edriver.service.serviceimplement.LocationServiceImplement;
import com.bradalin.edriver.utils.Utils;
import com.quavetor.android.net.http.InvokeListener;

/**
 * Takes one location fix into SystemSession, and asks the server whether a city is served.
 */
public class LocationManager {

	public interface LocationCallback {
		void locateComplete(boolean result, String description, BDLocation location);
	}

	public interface CityServiceCallback {
		void beginInvoke();

		void completeInvoke(boolean result);
	}

	public void locate(final Activity activity, final LocationCallback callback) {
		final SystemSession session = SystemSession.getSession();
		// The network flag is refreshed on every locate, before the fix arrives.
		session.setConnected(Utils.checkNetWorkStatus(activity));
		final LocationClient client = new LocationClient(activity);
		client.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// One fix per locate: a stopped client delivers no more.
				client.stop();
				// A null location, or a fix of any type other than GPS or network, counts as not
				// located, and the previous fix in the session is kept.
				boolean located = location != null && (location.getLocType() == BDLocation.TypeGpsLocation
						|| location.getLocType() == BDLocation.TypeNetWorkLocation);
				if (located) {
					session.setLocation(String.valueOf(location.getLatitude()),
							String.valueOf(location.getLongitude()), location.getCity(),
							location.getAddrStr());
				}
				session.setLocated(located);
				session.setInitialized(true);
				// The description is null on success and the error label on failure; the raw
				// location is passed either way and may be null.
				callback.locateComplete(located,
						located ? null : activity.getString(R.string.label_error_location), location);
			}
		});
		client.start();
		client.requestLocation();
	}

	public void queryCityServiceStatus(String latitude, String longitude, String cityName,
			final CityServiceCallback callback) {
		new LocationServiceImplement(new InvokeListener<Integer>() {
			@Override
			public void beginInvoke() {
				callback.beginInvoke();
			}

			@Override
			public void cancelInvoke() {
				// A cancelled query reports false but leaves citySupported and areaId unchanged.
				callback.completeInvoke(false);
			}

			@Override
			public void failInvoke(Exception ex, String reason) {
				SystemSession.getSession().setCitySupported(false);
				callback.completeInvoke(false);
			}

			@Override
			public void completeInvoke(Integer areaId) {
				SystemSession.getSession().setCitySupported(true);
				// The area id is stored as text, so 12 becomes "12".
				SystemSession.getSession().setAreaId(String.valueOf(areaId));
				callback.completeInvoke(true);
			}
		}).queryCityServiceStatus(latitude, longitude, cityName);
	}
}
