package com.lt.zaobao.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class DeviceInfoUtils {

	/**
	 * The context given at start (AppInfo.init asks for the IMEI first); isWifi reads the network
	 * through it.
	 */
	private static Context sContext;

	/**
	 * The phone's IMEI; where the system withholds it, the device's Android id.
	 */
	public static String getIMEI(Context context) {
		sContext = context.getApplicationContext();
		String imei = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			imei = tm.getDeviceId();
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		if (imei == null) {
			imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return imei;
	}

	public static String getMobileModel() {
		return Build.MODEL;
	}

	/**
	 * False before start or when the active network is not Wi-Fi.
	 */
	public static boolean isWifi() {
		if (sContext == null) {
			return false;
		}
		ConnectivityManager cm = (ConnectivityManager) sContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}
}
