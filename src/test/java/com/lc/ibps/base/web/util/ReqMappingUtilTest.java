/*
 * Checks how a request's path and parameters are rebuilt into a URL string.
 */
package com.lc.ibps.base.web.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

public class ReqMappingUtilTest {

	@Test
	public void getUrlLeavesOutJsonValues() {
		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/list.htm");
		// With no parameters the path comes back unchanged, with no "?".
		assertEquals("/list.htm", ReqMappingUtil.getUrl("/list.htm", request));
		request.addParameter("page", "2");
		request.addParameter("filter", "{\"a\":1}");
		request.addParameter("ids", "[1,2]", "x");
		// Values that parse as a JSON object or array are left out, while the plain number and "x"
		// stay; parameters keep their order.
		assertEquals("/list.htm?page=2&ids=x", ReqMappingUtil.getUrl("/list.htm", request));
	}

	@Test
	public void getUrlEncodesValues() {
		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/list.htm");
		request.addParameter("full name", "a b&c=d 名");
		// Names and values are both encoded: a space becomes %20, "&" and "=" are escaped, and the
		// non-ASCII character becomes its UTF-8 bytes.
		assertEquals("/list.htm?full%20name=a%20b%26c%3Dd%20%E5%90%8D", ReqMappingUtil.getUrl("/list.htm", request));
	}
}
