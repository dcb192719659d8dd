/*
 * Builds a data source from one stored definition.
 */
package com.lc.ibps.base.datasource.config;

import com.lc.ibps.base.datasource.config.entity.DataSourceVo;

import javax.sql.DataSource;

/**
 * 根据定义创建数据源
 */
public interface IDataSourceDefService {

	DataSource createDataSource(DataSourceVo vo);
}
