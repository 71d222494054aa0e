/*
 * Stand-in for the community SDK's sign-in service, which is not available here: no user is ever
 * signed in.
 */
package com.brasanix.android.service.impl;

import android.content.Context;

import com.brasanix.android.service.MCLibUserInfoService;

public class MCLibUserInfoServiceImpl implements MCLibUserInfoService {

	public MCLibUserInfoServiceImpl(Context context) {
	}

	/**
	 * 0: no user signed in.
	 */
	@Override
	public int getLoginUserId() {
		return 0;
	}
}
