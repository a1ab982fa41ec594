/*
 * Holds JDBC connection settings and maps the JDBC URL prefix to one of four database labels that
 * callers can branch on.
 */
package com.dravotro.tools.db;

/** 数据库连接设置（来自 jdbc.properties）及由 JDBC URL 判断的数据库种类。 */
public class InitDbConnection {
	private String driverClass;
	private String jdbcUrl;
	private String user;
	private String password;

	/** "MySQL"（也用于 MariaDB）、"SQL Server 2000"、"SQL Server 2005" 或 "Oracle"。 */
	public String getDatabase() {
		if (jdbcUrl.startsWith("jdbc:mysql:") || jdbcUrl.startsWith("jdbc:mariadb:")) {
			return "MySQL";
		}
		if (jdbcUrl.startsWith("jdbc:microsoft:sqlserver:")) {
			return "SQL Server 2000";
		}
		if (jdbcUrl.startsWith("jdbc:sqlserver:") || jdbcUrl.startsWith("jdbc:jtds:sqlserver:")) {
			return "SQL Server 2005";
		}
		if (jdbcUrl.startsWith("jdbc:oracle:")) {
			return "Oracle";
		}
		// Any other prefix fails here. A null jdbcUrl fails earlier, with a NullPointerException
		// at the first startsWith.
		throw new IllegalStateException("不支持的数据库：" + jdbcUrl);
	}

	public String getDriverClass() {
		return driverClass;
	}
	public void setDriverClass(String driverClass) {
		this.driverClass = driverClass;
	}
	public String getJdbcUrl() {
		return jdbcUrl;
	}
	public void setJdbcUrl(String jdbcUrl) {
		this.jdbcUrl = jdbcUrl;
	}
	public String getUser() {
		return user;
	}
	public void setUser(String user) {
		this.user = user;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
}
