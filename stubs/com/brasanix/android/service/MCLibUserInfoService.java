/*
 * Replacement for the community SDK's user service interface, which is not available here.
 */
package com.brasanix.android.service;

public interface MCLibUserInfoService {

	int getLoginUserId();
}
