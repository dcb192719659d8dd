package com.lc.ibps.base.core.util;

import java.io.IOException;

import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * JSON工具类
 */
public class JacksonUtil {

	/**
	 * One shared mapper is used for every call, since it is only used to read.
	 */
	private static final ObjectMapper MAPPER = new ObjectMapper();

	/**
	 * True for a JSON object or array; a number or a word is no JSON here.
	 */
	public static boolean isJson(String str) {
		if (str == null) {
			return false;
		}
		try {
			return MAPPER.readTree(str).isContainerNode();
		} catch (IOException e) {
			// Malformed text counts as no JSON instead of failing the caller.
			return false;
		}
	}
}
