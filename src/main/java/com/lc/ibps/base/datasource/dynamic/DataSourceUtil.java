package com.lc.ibps.base.datasource.dynamic;

import com.lc.ibps.base.core.util.AppUtil;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 动态数据源工具类
 */
public class DataSourceUtil {
	protected static final Logger logger = LoggerFactory.getLogger(DataSourceUtil.class);

	/**
	 * Adds the data source to the "dataSource" bean; without replace an alias already there
	 * stays as it is.
	 */
	public static void addDataSource(String alias, DataSource dataSource, boolean replace)
			throws IllegalAccessException, NoSuchFieldException {
		// The bean named dataSource must be a DynamicDataSource, or this cast throws
		// ClassCastException.
		DynamicDataSource dynamicDataSource = (DynamicDataSource) AppUtil.getBean("dataSource");
		// The check reads the resolved map, which add rebuilds after every change.
		if (!replace && dynamicDataSource.getResolvedDataSources().containsKey(alias)) {
			return;
		}
		dynamicDataSource.add(alias, dataSource);
		logger.debug("add datasource {}", alias);
	}
}
