/*
 * Small working replacement for the community SDK's share helper, which is not available here: it
 * hands the text to Android's share chooser.
 */
package com.brasanix.share.android.activity.helper;

import android.content.Context;
import android.content.Intent;

public class MCShareLaunchShareHelper {

	/**
	 * Opens the share chooser for the content; the image path and link are not used.
	 */
	public static void shareContent(String content, String imagePath, String link, Context context) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_TEXT, content);
		Intent chooser = Intent.createChooser(send, null);
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(chooser);
	}
}
