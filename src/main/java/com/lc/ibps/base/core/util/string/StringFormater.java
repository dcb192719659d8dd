package com.lc.ibps.base.core.util.string;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串模板替换
 */
public class StringFormater {

	/**
	 * Replaces every key found in the template by its value; where keys overlap, the longest
	 * key at a place wins ("yyyy" before "yy").
	 */
	public static String replaceByMap(String template, Map<String, String> params) {
		// An empty key set would give an empty pattern, so the template is returned as it is.
		if (params.isEmpty()) {
			return template;
		}
		List<String> keys = new ArrayList<String>(params.keySet());
		// Alternation takes the first alternative that matches, so longer keys go first: "yyyy" is
		// tried before "yy".
		keys.sort((a, b) -> b.length() - a.length());
		StringBuilder regex = new StringBuilder();
		for (String key : keys) {
			regex.append(regex.length() > 0 ? "|" : "").append(Pattern.quote(key));
		}
		Matcher matcher = Pattern.compile(regex.toString()).matcher(template);
		StringBuffer sb = new StringBuffer();
		while (matcher.find()) {
			// quoteReplacement keeps "$" and "\" in values literal.
			matcher.appendReplacement(sb, Matcher.quoteReplacement(params.get(matcher.group())));
		}
		matcher.appendTail(sb);
		return sb.toString();
	}
}
