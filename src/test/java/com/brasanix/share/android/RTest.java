/*
 * Checks that each colour in the share library's R has the same id as the app's colour with that
 * name.
 */
package com.brasanix.share.android;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;

import org.junit.Test;

public class RTest {

	@Test
	public void shareColoursAreTheAppsColours() throws Exception {
		for (Field colour : R.color.class.getFields()) {
			assertEquals(colour.getName(), aki.meitao.R.color.class.getField(colour.getName()).getInt(null),
					colour.getInt(null));
		}
	}
}
