/*
 * Checks that overlapping keys are replaced by the longest match at each place.
 */
package com.lc.ibps.base.core.util.string;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class StringFormaterTest {

	@Test
	public void replaceByMapTakesLongestKeyAtEachPlace() {
		// A HashMap gives no key order, so the result depends on the longest-first sort.
		Map<String, String> params = new HashMap<String, String>();
		params.put("yyyy", "2024");
		params.put("yy", "24");
		params.put("MM", "05");
		params.put("M", "5");
		params.put("dd", "07");
		params.put("d", "7");
		// If "yy" were tried first, "yyyy" would be replaced as two separate "yy" matches.
		assertEquals("2024/05/07-24-5-7", StringFormater.replaceByMap("yyyy/MM/dd-yy-M-d", params));
	}
}
