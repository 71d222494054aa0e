/*
 * Stand-in for the ad and points-wall SDK's AppConnect, which is not available here. It serves no
 * offers, takes no feedback and earns nothing: the points total stays 0 (unpaid) unless a test's
 * own call sets it.
 */
package com.waps;

import android.content.Context;
import android.widget.Toast;

public class AppConnect {

	private static AppConnect instance;
	private static int points;

	private Context context;

	/**
	 * One instance, bound to the application of the latest caller.
	 */
	public static synchronized AppConnect getInstance(Context context) {
		if (instance == null) {
			instance = new AppConnect();
		}
		instance.context = context.getApplicationContext();
		return instance;
	}

	/**
	 * For tests only: the total that the next getPoints reports.
	 */
	public static void setPointsForTest(int total) {
		points = total;
	}

	/**
	 * Answers at once with the points total.
	 */
	public void getPoints(UpdatePointsNotifier notifier) {
		notifier.getUpdatePoints("积分", points);
	}

	public void showOffers(Context context) {
		Toast.makeText(context, "推荐应用服务在此不可用", Toast.LENGTH_SHORT).show();
	}

	public void showFeedback() {
		Toast.makeText(context, "反馈服务在此不可用", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Ends the session with the service; the stand-in holds nothing to close.
	 */
	@Override
	public void finalize() {
	}
}
