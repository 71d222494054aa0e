/*
 * Replacement for the community SDK's app state, which is not available here.
 */
package com.brasanix.android.state;

import java.util.UUID;

public class MCLibAppState {

	/**
	 * Value of a download's "rs" header that lets it go on.
	 */
	public static final int APP_RUNNING = 1;

	/**
	 * Identifies this run of the app to the download server.
	 */
	public static String sessionId = UUID.randomUUID().toString();
}
