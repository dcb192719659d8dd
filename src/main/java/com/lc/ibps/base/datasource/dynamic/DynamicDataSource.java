package com.lc.ibps.base.datasource.dynamic;

import java.lang.reflect.Field;
import java.util.Map;

import javax.sql.DataSource;

import org.springframework.jdbc.datasource.lookup.AbstractRoutingDataSource;

/**
 * 动态数据源：没有选定别名时使用默认数据源
 */
public class DynamicDataSource extends AbstractRoutingDataSource {

	@Override
	protected Object determineCurrentLookupKey() {
		// A null key sends every lookup to the default target.
		return null;
	}

	/**
	 * Puts the data source into the target map and re-resolves, so it is live at once.
	 */
	@SuppressWarnings("unchecked")
	public void add(String key, DataSource dataSource) throws IllegalAccessException, NoSuchFieldException {
		// targetDataSources has no getter on the parent class, so the field is read by reflection.
		Field field = AbstractRoutingDataSource.class.getDeclaredField("targetDataSources");
		field.setAccessible(true);
		((Map<Object, Object>) field.get(this)).put(key, dataSource);
		// Rebuilds the resolved map from the targets; without this the new entry cannot be looked
		// up.
		afterPropertiesSet();
	}
}
