/*
 * Reads the stored data source definitions from the main database and turns each definition into a
 * connectable data source. The two methods are independent: callers pass a row from
 * getAllDataSourceVo to createDataSource.
 */
package com.lc.ibps.base.datasource.config;

import com.lc.ibps.base.datasource.config.entity.DataSourceVo;

import java.util.List;

import javax.annotation.Resource;
import javax.sql.DataSource;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.stereotype.Service;

/**
 * 数据源定义：从主库的DATA_SOURCE_DEF表读取，并据此创建数据源
 */
@Service
public class DataSourceDefService implements IDataSource, IDataSourceDefService {

	/**
	 * Injected by name, so the bean must be called mainDataSource.
	 */
	@Resource
	private DataSource mainDataSource;

	@Override
	public List<DataSourceVo> getAllDataSourceVo() {
		// BeanPropertyRowMapper maps USER_NAME to userName and DRIVER_CLASS to driverClass; an
		// empty table gives an empty list.
		return new JdbcTemplate(mainDataSource).query(
				"SELECT ALIAS, DRIVER_CLASS, URL, USER_NAME, PASSWORD FROM DATA_SOURCE_DEF",
				new BeanPropertyRowMapper<DataSourceVo>(DataSourceVo.class));
	}

	@Override
	public DataSource createDataSource(DataSourceVo vo) {
		// DriverManagerDataSource opens a new connection on each request, with no pool.
		DriverManagerDataSource dataSource = new DriverManagerDataSource(vo.getUrl(), vo.getUserName(), vo.getPassword());
		dataSource.setDriverClassName(vo.getDriverClass());
		return dataSource;
	}
}
