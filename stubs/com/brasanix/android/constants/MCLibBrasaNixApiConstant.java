/*
 * Replacement for the community SDK's API constants, which are not available here: only the folder
 * that downloaded apps go to.
 */
package com.brasanix.android.constants;

public interface MCLibBrasaNixApiConstant {

	/**
	 * Folder under the app's local base folder that holds downloaded apps.
	 */
	String LOCAL_POSITION_DIR = "/apps";
}
