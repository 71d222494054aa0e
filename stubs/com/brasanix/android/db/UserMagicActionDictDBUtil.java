/*
 * Stand-in for the community SDK's store of sign-in data, which is not available here: it holds no
 * app key.
 */
package com.brasanix.android.db;

import android.content.Context;

public class UserMagicActionDictDBUtil {

	private static UserMagicActionDictDBUtil instance;

	public static synchronized UserMagicActionDictDBUtil getInstance(Context context) {
		if (instance == null) {
			instance = new UserMagicActionDictDBUtil();
		}
		return instance;
	}

	/**
	 * Empty: no key is issued without the sign-in service.
	 */
	public String getAppKey() {
		return "";
	}
}
