package com.lc.ibps.base.core.util;

import com.lc.ibps.base.core.entity.SpringEntity;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.springframework.core.annotation.AnnotatedElementUtils;

import cn.hutool.core.util.ClassUtil;

/**
 * 反射工具类
 */
public class ReflectionUtil {

	/**
	 * One entity per class in the packages that carries principal and parent and not ignore.
	 * Annotations are merged as Spring reads them, so path and value stand for each other and a
	 * method's GetMapping counts as its RequestMapping.
	 */
	public static <P extends Annotation, C extends Annotation> List<SpringEntity<P, C>> getSpringEntities(
			Class<? extends Annotation> principal, Class<? extends Annotation> ignore, Class<P> parent,
			Class<C> child, String... packages) {
		List<SpringEntity<P, C>> entities = new ArrayList<SpringEntity<P, C>>();
		for (String pkg : packages) {
			// Names are trimmed, so a package list written as "a, b" still matches.
			for (Class<?> type : ClassUtil.scanPackageByAnnotation(pkg.trim(), principal)) {
				// Merged lookup also finds the parent annotation when it sits on a
				// meta-annotation.
				P p = AnnotatedElementUtils.findMergedAnnotation(type, parent);
				// Classes with the scan annotation but no parent annotation, or marked ignore, are
				// left out.
				if (p == null || type.isAnnotationPresent(ignore)) {
					continue;
				}
				List<C> childrens = new ArrayList<C>();
				// Only methods declared on the class itself count; inherited handler methods add
				// no entries.
				for (Method method : type.getDeclaredMethods()) {
					C c = AnnotatedElementUtils.findMergedAnnotation(method, child);
					if (c != null) {
						childrens.add(c);
					}
				}
				// A class is kept even when none of its methods matched, with an empty list.
				entities.add(new SpringEntity<P, C>(type, p, childrens));
			}
		}
		return entities;
	}
}
