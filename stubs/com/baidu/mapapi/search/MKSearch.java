// Stand-in for the Baidu place search (a server): poiSearchNearBy looks through the small list of
// places below, by name, within the radius, and answers onGetPoiResult on the main thread.
package com.baidu.mapapi.search;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

public class MKSearch {
	/** Name, latitude, longitude (degrees). */
	private static final Object[][] PLACES = {
			{ "天安门广场", 39.9055, 116.3976 },
			{ "王府井百货大楼", 39.9136, 116.4109 },
			{ "东单", 39.9084, 116.4180 },
			{ "北京站", 39.9029, 116.4274 },
			{ "西单大悦城", 39.9110, 116.3737 },
			{ "国贸大厦", 39.9090, 116.4590 },
			{ "三里屯太古里", 39.9339, 116.4547 },
			{ "北京西站", 39.8949, 116.3214 },
			{ "中关村广场", 39.9830, 116.3130 },
	};
	private MKSearchListener listener;

	public boolean init(BMapManager manager, MKSearchListener listener) {
		this.listener = listener;
		return true;
	}

	/**
	 * A place matches when its name contains the key or the key contains its name, and it lies
	 * within radius metres of point. Returns 0 when the search was sent, -1 before init.
	 */
	public int poiSearchNearBy(String key, GeoPoint point, int radius) {
		if (listener == null) {
			return -1;
		}
		String k = key == null ? "" : key.trim();
		final ArrayList<MKPoiInfo> found = new ArrayList<MKPoiInfo>();
		// The real Baidu search asks its servers; this stub matches only the nine places listed
		// above.
		for (Object[] place : PLACES) {
			String name = (String) place[0];
			if (k.length() > 0 && (name.contains(k) || k.contains(name))
					&& metres(point, (Double) place[1], (Double) place[2]) <= radius) {
				MKPoiInfo info = new MKPoiInfo();
				info.name = name;
				found.add(info);
			}
		}
		final MKSearchListener l = listener;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				l.onGetPoiResult(new MKPoiResult(found), 0, 0);
			}
		});
		return 0;
	}

	/** Great-circle distance from point to (lat, lng). */
	private static double metres(GeoPoint point, double lat, double lng) {
		double lat1 = Math.toRadians(point.getLatitudeE6() / 1E6), lat2 = Math.toRadians(lat);
		double dLat = lat2 - lat1, dLng = Math.toRadians(lng - point.getLongitudeE6() / 1E6);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(a));
	}
}
