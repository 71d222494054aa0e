/*
 * Replacement for the community SDK's file helper, which is not available here.
 */
package com.brasanix.android.utils;

import android.content.Context;

import java.io.File;

public class MCLibIOUtil {

	public static final String FS = File.separator;

	/**
	 * The app's own files folder, under which the SDK keeps what it stores.
	 */
	public static String getBaseLocalLocation(Context context) {
		return context.getFilesDir().getAbsolutePath();
	}
}
