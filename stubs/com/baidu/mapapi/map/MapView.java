// Stand-in for the Baidu map SDK's MapView. The real one renders map tiles; this View keeps the
// overlays and its controller's centre and zoom, and draws a plain background.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the overlays and a MapController that shares its centre and zoom: getMapCenter and
 * getZoomLevel read the controller's fields, the saved Bundle keeps both, and onSizeChanged
 * repeats a zoomToSpan that was asked for before the view had a size.
 */
public class MapView extends View {
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public GeoPoint getMapCenter() {
		return controller.center;
	}

	public int getZoomLevel() {
		return controller.zoom;
	}

	/** The stand-in draws no zoom buttons. */
	public void setBuiltInZoomControls(boolean on) {
	}

	public void refresh() {
		invalidate();
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void destroy() {
		overlays.clear();
	}

	public void onSaveInstanceState(Bundle state) {
		state.putInt("mapZoom", controller.zoom);
		if (controller.center != null) {
			state.putIntArray("mapCenter", new int[] { controller.center.getLatitudeE6(),
					controller.center.getLongitudeE6() });
		}
	}

	public void onRestoreInstanceState(Bundle state) {
		controller.setZoom(state.getInt("mapZoom", controller.zoom));
		int[] c = state.getIntArray("mapCenter");
		if (c != null) {
			controller.setCenter(new GeoPoint(c[0], c[1]));
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		int[] span = controller.pendingSpanE6;
		if (span != null) {
			controller.zoomToSpan(span[0], span[1]);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.rgb(0xE8, 0xE4, 0xDC));
	}
}
