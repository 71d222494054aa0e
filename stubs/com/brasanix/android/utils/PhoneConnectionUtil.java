/*
 * Replacement for the community SDK's connection helper, which is not available here.
 */
package com.brasanix.android.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class PhoneConnectionUtil {

	public static boolean isCmwap(Context context) {
		return "cmwap".equalsIgnoreCase(activeExtraInfo(context));
	}

	public static boolean isUniwap(Context context) {
		return "uniwap".equalsIgnoreCase(activeExtraInfo(context));
	}

	/**
	 * The access point name of the active network, or null without one.
	 */
	private static String activeExtraInfo(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info == null ? null : info.getExtraInfo();
	}
}
