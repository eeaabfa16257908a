/*
 * Static helpers that query Android system services for the current state of GPS, cellular
 * telephony, active network connectivity and Wi-Fi. Each method takes a Context and looks up its
 * service on every call, so no state is kept between calls.
 */
package com.quavetor.android.uicommon.utility;

import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class AndroidNetworkUtility {
    public static boolean isGPSEnabled(Context context) {
        LocationManager locationManager =
                (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * The result is the GPS provider's state read back after the write, not whether the write
     * worked, so a successful disable returns false. Any exception from the secure-settings write
     * returns false at once.
     */
    public static boolean setGPSEnabled(Context context, boolean enabled) {
        try {
            Settings.Secure.setLocationProviderEnabled(context.getContentResolver(), LocationManager.GPS_PROVIDER, enabled);
        } catch ( Exception e ) {
            return false;
        }
        LocationManager locationManager =
                (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static boolean isTelephonyEnabled( final Context mContext ) {
        final TelephonyManager mTelephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        // A missing telephony service and an unknown network type both count as no telephony.
        if( mTelephonyManager != null && mTelephonyManager.getNetworkType() != TelephonyManager.NETWORK_TYPE_UNKNOWN ) {
            return true;
        }
        return false;
    }

    public static boolean isNetworkEnabled( final Context mContext ) {
        final ConnectivityManager mConnMgr = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if( mConnMgr != null ) {
            // A null NetworkInfo means no network is active and is reported as false, the same as
            // a network that exists but is not connected.
            final NetworkInfo mNetworkInfo = mConnMgr.getActiveNetworkInfo();
            return mNetworkInfo != null && mNetworkInfo.isConnected();
        }
        return false;
    }

    public static boolean isWIFIEnabled(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        return wifiManager.isWifiEnabled();
    }
}
