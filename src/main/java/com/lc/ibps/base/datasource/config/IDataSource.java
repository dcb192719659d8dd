/*
 * Supplies every stored data source definition.
 */
package com.lc.ibps.base.datasource.config;

import com.lc.ibps.base.datasource.config.entity.DataSourceVo;

import java.util.List;

/**
 * 数据源定义的来源
 */
public interface IDataSource {

	List<DataSourceVo> getAllDataSourceVo();
}
