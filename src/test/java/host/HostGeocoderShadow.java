package host;

import android.location.Address;
import android.location.Geocoder;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The host's part: the phone's geocoder answers every point with the address a run sets. */
@Implements(Geocoder.class)
public class HostGeocoderShadow {
	public static final List<Address> addresses = new ArrayList<Address>();

	@Implementation
	protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
		// A fresh copy per call; the point and maxResults are ignored, so every point gets every
		// set address.
		return new ArrayList<Address>(addresses);
	}
}
