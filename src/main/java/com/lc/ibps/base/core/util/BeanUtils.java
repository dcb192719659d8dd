package com.lc.ibps.base.core.util;

import java.util.Collection;

/**
 * 对象工具类
 */
public class BeanUtils {

	/**
	 * True for null or an empty collection.
	 */
	public static boolean isEmpty(Object o) {
		// Strings, maps and arrays are never empty here, even with length zero.
		return o == null || (o instanceof Collection && ((Collection<?>) o).isEmpty());
	}

	public static boolean isNotEmpty(Object o) {
		return !isEmpty(o);
	}
}
