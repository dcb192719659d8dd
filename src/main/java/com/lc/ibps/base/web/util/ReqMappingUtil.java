/*
 * Static store and helpers for request URLs. At start-up the lists of ".htm" mapping URLs and JSP
 * web paths are stored through the setters, and `hasMapping` and `hasJsp` then do exact lookups
 * against them. `annotationScan` finds classes through reflection on `ClassLoader`'s private
 * "classes" field and matches a name by prefix against class path plus method path. `getUrl`
 * appends a request's parameters to a URL as an encoded query string.
 */
package com.lc.ibps.base.web.util;

import cn.hutool.core.util.URLUtil;

import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.JacksonUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.bind.annotation.RequestMapping;

/**
 * 请求映射工具类
 *
 */
public class ReqMappingUtil {
	
	/**
	 * 所有注解的RequestMapping
	 */
	private static List<String> mappings = null;
	private static List<String> jsps = null;
	
	public static void setMappings(List<String> mappings) {
		ReqMappingUtil.mappings  = mappings;
	}

	/**
	 * @return the mappings
	 */
	public static List<String> getMappings() {
		return mappings;
	}

	/**
	 * @return the jsps
	 */
	public static List<String> getJsps() {
		return jsps;
	}
	
	/**
	 * @param jsps the jsps to set
	 */
	public static void setJsps(List<String> jsps) {
		ReqMappingUtil.jsps = jsps;
	}

	/**
	 * An exact, case-sensitive match via `List.contains`; returns false while the list is unset or
	 * empty, and the same holds for `hasJsp`.
	 */
	public static boolean hasMapping(String url) {
		if (BeanUtils.isNotEmpty(mappings)) {
			return mappings.contains(url);
		} else {
			return false;
		}
	}
	
	public static boolean hasJsp(String url) {
		if (BeanUtils.isNotEmpty(jsps)) {
			return jsps.contains(url);
		} else {
			return false;
		}
	}

	/* 具体实现 */
	public static boolean annotationScan(String name, Object obj) throws IllegalAccessException {
		Class cls = obj.getClass();
		ClassLoader clsLoader = cls.getClassLoader();

		Field f = null;
		try {
			// Reads the private class list of the object's class loader; if that field does not
			// exist, the stack trace is printed and the result is false.
			f = ClassLoader.class.getDeclaredField("classes");
			f.setAccessible(true);// 暴力反射

			// 在所有已加载的Class中查找
			Vector<Class<?>> classes = (Vector<Class<?>>) f.get(clsLoader);

			// The loaded classes are copied first, so classes the loader adds during the scan do
			// not disturb the iteration.
			Iterator it = new ArrayList<Class<?>>(classes).iterator();
			while (it.hasNext()) {
				Class<?> clazz = (Class<?>) it.next();
				String[] baseUrl = null;
				if (clazz.getAnnotation(RequestMapping.class) != null) {
					RequestMapping p = clazz.getAnnotation(RequestMapping.class);
					// `path` wins over `value` when both are set, and only the first entry of each
					// is used.
					baseUrl = p.path().length > 0 ? p.path() : p.value();
					if (baseUrl.length != 0) {
						Method[] methods = clazz.getDeclaredMethods();
						for (Method m : methods) {
							RequestMapping mp = m.getAnnotation(RequestMapping.class);
							String[] afterfixUrl = null;
							if (mp != null) {
								afterfixUrl = mp.path().length > 0 ? mp.path() : mp.value();
								if (afterfixUrl.length != 0) {
									// A prefix test that returns at the first hit: with "/user"
									// and "/list", both "/user/list.htm" and "/user/listAll"
									// match.
									if ((name).startsWith(baseUrl[0] + afterfixUrl[0]))
										return true;
								}
							}
						}
					}
				}
			}
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
			return false;
		}

		return false;
	}

	/**
	 * 获取请求的地址
	 * 
	 * <pre>
	 * 如果是get请求，则在后面添加参数
	 * </pre>
	 * 
	 * @param url
	 * @param request
	 * @return
	 */
	public static String getUrl(String url, HttpServletRequest request) {
		@SuppressWarnings("unchecked")
		Iterator<Map.Entry<String, String[]>> it = request.getParameterMap().entrySet().iterator();

		// Each value gives "key=value&", so parameters a=[1,2] and b=[x] give "a=1&a=2&b=x" in map
		// order. The last "&" is cut, and the URL is returned unchanged when nothing was added.
		StringBuffer sb = new StringBuffer();
		while (it.hasNext()) {
			Map.Entry<String, String[]> entry = it.next();
			String key = URLUtil.encodeAll(entry.getKey());
			for (String value : entry.getValue()) {
				// Parameter values that are JSON are left out of the rebuilt query string; names and
				// values are URL-encoded as UTF-8.
				if (JacksonUtil.isJson(value)) {
					continue;
				}
				sb.append(key + "=" + URLUtil.encodeAll(value) + "&");
			}
		}
		if (sb.length() > 0) {
			sb.setLength(sb.length() - 1);
			url = url + "?" + sb.toString();
		}

		return url;
	}

}
