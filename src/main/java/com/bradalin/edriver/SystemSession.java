/*
 * Holds one process-wide session object that all screens read and write. It keeps the driver
 * status words keyed by number, the flags, fix and area id that LocationManager records after
 * locating and the city check, and a photo cache made on first use. The progress-dialog methods
 * cast the application context to MainActivity, so they need that context to be a MainActivity.
 */
package com.bradalin.edriver;

import com.bradalin.edriver.core.cache.DefaultThumbnailCache;
import com.bradalin.edriver.ui.MainActivity;
import com.quavetor.android.uicommon.BradalinContext;

import java.util.HashMap;
import java.util.Map;

/**
 * The session state the screens share: the driver status words, the waiting dialog of
 * MainActivity, what locating and the city check found, and the photo cache.
 */
public class SystemSession {

	/**
	 * Created eagerly when the class loads, so getSession never returns null.
	 */
	private static final SystemSession session = new SystemSession();

	private final Map<Integer, String> statusMap = new HashMap<Integer, String>();
	private DefaultThumbnailCache thumbnailCache;

	private boolean initialized;
	/**
	 * Starts true and is only replaced when LocationManager.locate checks the network.
	 */
	private boolean connected = true;
	private boolean located;
	private boolean citySupported;
	/**
	 * Stays empty until a city check succeeds and stores the server's area id.
	 */
	private String areaId = "";
	private String currentLatitude;
	private String currentLongitude;
	private String cityName;
	private String address;

	public static SystemSession getSession() {
		return session;
	}

	/**
	 * Entries are added in order, so a later entry with an existing key replaces the earlier word.
	 */
	@SafeVarargs
	public final void initializeStatusMap(Map.Entry<Integer, String>... entries) {
		for (Map.Entry<Integer, String> entry : entries) {
			statusMap.put(entry.getKey(), entry.getValue());
		}
	}

	public void showProgressDialog(String message) {
		((MainActivity) BradalinContext.getApplicationContext()).showProgressDialog(message);
	}

	public void cancelProgressDialog() {
		((MainActivity) BradalinContext.getApplicationContext()).cancelProgressDialog();
	}

	/** True once the first locate has finished. */
	public boolean isInitialized() {
		return initialized;
	}

	public void setInitialized(boolean initialized) {
		this.initialized = initialized;
	}

	public boolean isConnected() {
		return connected;
	}

	public void setConnected(boolean connected) {
		this.connected = connected;
	}

	public boolean isLocated() {
		return located;
	}

	public void setLocated(boolean located) {
		this.located = located;
	}

	public boolean isCitySupported() {
		return citySupported;
	}

	public void setCitySupported(boolean citySupported) {
		this.citySupported = citySupported;
	}

	public String getAreaId() {
		return areaId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	public String getCurrentLatitude() {
		return currentLatitude;
	}

	public String getCurrentLongitude() {
		return currentLongitude;
	}

	public String getCityName() {
		return cityName;
	}

	public String getAddress() {
		return address;
	}

	/** The address of the last fix, as the screens show and send it. */
	public String getCurrentPosition() {
		// Returns the same value as getAddress; both are null until setLocation stores a fix.
		return address;
	}

	/** Stores a fix. */
	public void setLocation(String latitude, String longitude, String cityName, String address) {
		this.currentLatitude = latitude;
		this.currentLongitude = longitude;
		this.cityName = cityName;
		this.address = address;
	}

	public DefaultThumbnailCache getThumbnailCache() {
		// The cache is built on the first request and the same instance is returned afterwards.
		if (thumbnailCache == null) {
			thumbnailCache = new DefaultThumbnailCache("daijia_client");
		}
		return thumbnailCache;
	}
}
