package com.lc.ibps.base.core.entity;

import java.lang.annotation.Annotation;
import java.util.List;

/**
 * 扫描到的类及其类注解、方法注解
 */
public class SpringEntity<P extends Annotation, C extends Annotation> {

	/**
	 * The class the scan found; parent is its merged class annotation and childrens has one entry
	 * per annotated declared method.
	 */
	private Class<?> principal;
	private P parent;
	private List<C> childrens;

	public SpringEntity(Class<?> principal, P parent, List<C> childrens) {
		this.principal = principal;
		this.parent = parent;
		this.childrens = childrens;
	}

	/**
	 * @return the scanned class
	 */
	public Class<?> getPrincipal() {
		return principal;
	}

	/**
	 * @return the class-level annotation
	 */
	public P getParent() {
		return parent;
	}

	/**
	 * @return the annotations of the class's methods
	 */
	public List<C> getChildrens() {
		return childrens;
	}
}
