/*
 * Checks the emoticon map: 48 keys in a fixed order, each mapped in that order to the drawable
 * mc_lib_emotions1 through mc_lib_emotions48, and a second call that returns a map of the same
 * size.
 */
package com.brasanix.lib.android.constants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MCLibEmotionsConstantTest {

	@Test
	public void fortyEightEmoticonsInOrderEachToItsDrawable() {
		Map<String, Integer> map = MCLibEmotionsConstant.geEmotionConstant().getAllEmotionsMap();
		assertEquals(48, map.size());
		List<String> keys = new ArrayList<String>(map.keySet());
		assertEquals("*^^*", keys.get(0));
		assertEquals("T_T", keys.get(35));
		assertEquals("@o@", keys.get(47));
		Resources res = RuntimeEnvironment.getApplication().getResources();
		// The counter starts at 1, so the first value must be mc_lib_emotions1 and the 48th
		// mc_lib_emotions48. This relies on the values following the order of the keys.
		int i = 1;
		for (int id : map.values()) {
			assertEquals("mc_lib_emotions" + i++, res.getResourceEntryName(id));
			assertNotNull(res.getDrawable(id, null));
		}
		// A second call hands back the same map, not one filled twice.
		assertEquals(48, MCLibEmotionsConstant.geEmotionConstant().getAllEmotionsMap().size());
	}
}
