package com.lc.ibps.base.core.util.string;

/**
 * 字符串工具类
 */
public class StringUtil {

	public static boolean isEmpty(String str) {
		return str == null || str.isEmpty();
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	/**
	 * Drops the suffix once if the string ends with it.
	 */
	public static String trimSuffix(String str, String suffix) {
		if (str != null && str.endsWith(suffix)) {
			// Only one suffix is removed: "a.htm.htm" with ".htm" gives "a.htm".
			return str.substring(0, str.length() - suffix.length());
		}
		return str;
	}
}
