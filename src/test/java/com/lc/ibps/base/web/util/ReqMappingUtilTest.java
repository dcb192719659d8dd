package com.lc.ibps.base.web.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

public class ReqMappingUtilTest {

	@Test
	public void getUrlLeavesOutJsonValues() {
		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/list.htm");
		assertEquals("/list.htm", ReqMappingUtil.getUrl("/list.htm", request));
		request.addParameter("page", "2");
		request.addParameter("filter", "{\"a\":1}");
		request.addParameter("ids", "[1,2]", "x");
		assertEquals("/list.htm?page=2&ids=x", ReqMappingUtil.getUrl("/list.htm", request));
	}
}
