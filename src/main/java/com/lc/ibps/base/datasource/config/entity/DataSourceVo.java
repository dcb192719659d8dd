/*
 * One row of the data source table, filled through its setters by column name.
 */
package com.lc.ibps.base.datasource.config.entity;

/**
 * 数据源定义
 */
public class DataSourceVo {

	/**
	 * Property names must match the columns once underscores are dropped, for example USER_NAME
	 * becomes userName.
	 */
	private String alias;
	private String driverClass;
	private String url;
	private String userName;
	private String password;

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getDriverClass() {
		return driverClass;
	}

	public void setDriverClass(String driverClass) {
		this.driverClass = driverClass;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
