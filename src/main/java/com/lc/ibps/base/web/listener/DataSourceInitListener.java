/*
 * Registers extra data sources with the dynamic routing data source once the Spring context has
 * been refreshed. The first stage takes every `DataSource` bean except the one named "dataSource"
 * and adds it to that `DynamicDataSource` bean under its bean name. The second stage runs only
 * when an `IDataSource` is present: it asks `IDataSourceDefService` to build a `DataSource` from
 * each definition and registers it by alias through `DataSourceUtil`. The `initialized` flag keeps
 * both stages to the first refresh event this bean receives.
 */
package com.lc.ibps.base.web.listener;

import com.lc.ibps.base.datasource.config.IDataSource;
import com.lc.ibps.base.datasource.config.IDataSourceDefService;
import com.lc.ibps.base.datasource.config.entity.DataSourceVo;
import com.lc.ibps.base.datasource.dynamic.DataSourceUtil;
import com.lc.ibps.base.datasource.dynamic.DynamicDataSource;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;
import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.stereotype.Service;

/**
 * 动态数据源初始化<br>
 */


@Service
public class DataSourceInitListener  implements ApplicationListener<ContextRefreshedEvent> {
	protected static final Logger logger = LoggerFactory.getLogger(DataSourceInitListener.class);
	
	@Resource
	private IDataSource iDataSource;
	@Resource
	private IDataSourceDefService dataSourceDefService;
	
	/**
	 * Set before any work is done, so a later `ContextRefreshedEvent` returns at once instead of
	 * registering the same sources again.
	 */
	private boolean initialized = false;

	public DataSourceInitListener(){
		logger.debug("DataSourceInitListener init...");
	}

	@Override
	public void onApplicationEvent(ContextRefreshedEvent event) {
		if(initialized){
			return;
		}
		initialized = true;
		
		logger.debug("DataSource initialize...");
		
		//包含动态数据源和非动态数据源
		ApplicationContext applicationContext = event.getApplicationContext();
		//aop动态数据源
		DynamicDataSource dataSource =(DynamicDataSource)applicationContext.getBean("dataSource");
		//非动态数据源
		Map<String, DataSource> dataSources = applicationContext.getBeansOfType(DataSource.class);
		
		// A reflective failure inside `add` is logged and ends this loop, so the beans after it
		// are not added; the second stage still runs.
		try {
			Set<Map.Entry<String, DataSource>> entrys = dataSources.entrySet();
			for (Map.Entry<String, DataSource> entry: entrys) {
				String key = entry.getKey();
				if(key.equals("dataSource")){//跳过动态数据源
					continue;
				}
				dataSource.add(key, entry.getValue());
				logger.debug("add datasource {}", entry.getKey());
			}
			
		} catch (IllegalAccessException e) {
			logger.error(e.getMessage(), e);
		} catch (NoSuchFieldException e) {
			logger.error(e.getMessage(), e);
		}
		
		//添加数据源
		if(this.iDataSource!=null){
			dataSources = new HashMap<String, DataSource>();
			List<DataSourceVo> dataSourceVos = iDataSource.getAllDataSourceVo();
			for(DataSourceVo vo : dataSourceVos){
				// Each definition becomes a `DataSource` keyed by its alias, so a later definition
				// with the same alias replaces the earlier entry in the map.
				DataSource ds = dataSourceDefService.createDataSource(vo);
				dataSources.put(vo.getAlias(), ds);
				addDataSources(dataSources);
			}
		}
	}

	/**
	 * A failure is only logged, and the aliases after the failing one are still registered.
	 */
	private static void addDataSources(Map<String, DataSource> dataSourceMap) {
		// Aliases are visited in `HashMap` key order, which is not the order of the definitions.
		for (Iterator<String> it = dataSourceMap.keySet().iterator(); it.hasNext();) {
			String alias = it.next();
			try {
				DataSourceUtil.addDataSource(alias, dataSourceMap.get(alias),false);
			} catch (Exception e) {
				logger.error(e.getMessage(), e);
			}
		}
	}
}
