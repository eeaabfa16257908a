// Stand-in for the Baidu map SDK's MapController: keeps the map's centre and zoom level.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {
	private static final int MIN_ZOOM = 3, MAX_ZOOM = 19;
	private final MapView mapView;
	GeoPoint center;
	int zoom = 12;
	/** A span asked for before the view had a size; applied once it has one. */
	int[] pendingSpanE6;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void setCenter(GeoPoint point) {
		center = point;
		mapView.invalidate();
	}

	/** The stand-in does not animate: the map moves to the point at once. */
	public void animateTo(GeoPoint point) {
		setCenter(point);
	}

	public int setZoom(int level) {
		zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, level));
		mapView.invalidate();
		return zoom;
	}

	/** Picks the closest zoom at which both spans fit the view; a zero span leaves that side out. */
	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
		if (mapView.getWidth() == 0 || mapView.getHeight() == 0) {
			pendingSpanE6 = new int[] { latSpanE6, lonSpanE6 };
			return;
		}
		pendingSpanE6 = null;
		int level = MAX_ZOOM;
		if (latSpanE6 > 0) {
			level = Math.min(level, fit(latSpanE6, mapView.getHeight()));
		}
		if (lonSpanE6 > 0) {
			level = Math.min(level, fit(lonSpanE6, mapView.getWidth()));
		}
		if (latSpanE6 > 0 || lonSpanE6 > 0) {
			setZoom(level);
		}
	}

	/** At zoom z, 256 * 2^z pixels show 360 degrees. */
	private static int fit(int spanE6, int pixels) {
		return (int) Math.floor(Math.log(pixels * 360.0 / (256.0 * spanE6 / 1E6)) / Math.log(2));
	}

	/** Marker taps reach the overlays through the host (ItemizedOverlay.onTap): nothing to switch. */
	public void enableClick(boolean enabled) {
	}
}
