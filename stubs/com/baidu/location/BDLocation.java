// Stand-in for the Baidu location SDK's BDLocation: one answer of a LocationClient request.
package com.baidu.location;

public class BDLocation {
	/** A fix from the GPS provider. */
	public static final int TypeGpsLocation = 61;
	/** A fix from the network provider. */
	public static final int TypeNetWorkLocation = 161;
	/** No fix: no provider had a location. */
	public static final int TypeCriteriaException = 62;

	int locType = TypeCriteriaException;
	double latitude;
	double longitude;
	String city;
	String addrStr;

	public int getLocType() {
		return locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** The city of the fix, or null when the geocoder did not name one. */
	public String getCity() {
		return city;
	}

	/** The street address of the fix, or null when the geocoder did not give one. */
	public String getAddrStr() {
		return addrStr;
	}
}
