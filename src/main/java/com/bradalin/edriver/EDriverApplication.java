package com.bradalin.edriver;

import android.app.Application;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * The application object; it keeps the device id and the code the server gave the last
 * first-install activation.
 */
public class EDriverApplication extends Application {

	/**
	 * Set in onCreate, so getInstance returns null before the application object exists.
	 */
	private static EDriverApplication instance;

	private String code = "";

	public static EDriverApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	/**
	 * The phone's device id, or the Android id when the phone gives none.
	 */
	public String getDeviceId_2() {
		String id = null;
		// Without the phone permission or telephony service this throws; the Android id is used
		// then.
		try {
			id = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).getDeviceId();
		} catch (Exception e) {
		}
		// An empty device id counts as none.
		if (id == null || id.length() == 0) {
			id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return id;
	}

	/** The result code of the last first-install activation; empty before one. */
	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
