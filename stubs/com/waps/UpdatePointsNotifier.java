/*
 * Stand-in for the ad and points-wall SDK's callback interface, which is not available here.
 */
package com.waps;

/**
 * Receives the answer to {@link AppConnect#getPoints(UpdatePointsNotifier)}.
 */
public interface UpdatePointsNotifier {

	void getUpdatePoints(String currencyName, int pointTotal);

	void getUpdatePointsFailed(String error);
}
