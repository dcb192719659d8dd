package com.lc.ibps.base.core.util.time;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期格式化工具类
 */
public class DateFormatUtil {

	/**
	 * @return the current four-digit year
	 */
	public static String getNowY() {
		return getNowPart("yyyy");
	}

	/**
	 * @return now, formatted with the pattern
	 */
	public static String getNowPart(String pattern) {
		// A new formatter on each call, since SimpleDateFormat is not thread-safe; the default
		// time zone applies.
		return new SimpleDateFormat(pattern).format(new Date());
	}
}
