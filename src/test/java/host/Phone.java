package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Locale;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The host's part that the tests and the start share: the phone as the app finds it installed
 * (permissions, device id, media, background work), its location fix, and what its screen shows.
 */
public final class Phone {
	private Phone() {
	}

	/** Grants what the manifest asks for, as an install did at the app's age; the geocoder knows no place yet. */
	public static void install(Application app) throws Exception {
		shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
				PackageManager.GET_PERMISSIONS).requestedPermissions);
		// A fixed ANDROID_ID, so the device id the app reads stays the same from run to run.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
		// Every source gets empty media info, so a MediaPlayer takes any data source.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		// The list is static and outlives a run; fix fills it again.
		HostGeocoderShadow.addresses.clear();
		// Background work of AsyncTasks runs in place; idling the main looper then delivers the results.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/** The phone's last fix and what the geocoder says of it. */
	public static void fix(Application app, double lat, double lng, String city, String street) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lng);
		location.setTime(System.currentTimeMillis());
		LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(manager).simulateLocation(location);
		Address address = new Address(Locale.CHINA);
		address.setLocality(city);
		address.setAddressLine(0, street);
		// Cleared first, so the geocoder answers every point with exactly this one address.
		HostGeocoderShadow.addresses.clear();
		HostGeocoderShadow.addresses.add(address);
	}

	/** Starts, as the phone would, the activity that intent names. */
	public static Activity open(Intent intent) throws Exception {
		// The intent must name its component; one without fails here with a NullPointerException.
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class),
				intent).setup().get();
	}

	/** The texts on screen, in order. */
	public static String texts(View v) {
		StringBuilder b = new StringBuilder();
		// Only a TextView's own visibility counts; a hidden group's texts are still listed. Two
		// texts A and B give "A|B|".
		if (v instanceof TextView && v.getVisibility() == View.VISIBLE)
			b.append(((TextView) v).getText()).append('|');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				b.append(texts(((ViewGroup) v).getChildAt(i)));
		return b.toString();
	}

	public static String texts(Activity a) {
		return texts(a.getWindow().getDecorView());
	}
}
