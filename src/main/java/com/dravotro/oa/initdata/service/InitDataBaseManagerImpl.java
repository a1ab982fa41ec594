/*
 * Makes sure the configured database exists: it first tries to connect with the full JDBC URL, and
 * if that fails it connects to the server URL without the database name and runs CREATE DATABASE
 * for that name. Connection details come from the injected InitDbConnection, so setDbConnection
 * must be called before initDataBase. getConnection stores the opened connection and statement in
 * fields, and createDataBase uses the statement left there by its own getConnection call.
 */
package com.dravotro.oa.initdata.service;

import com.dravotro.tools.db.InitDbConnection;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

public class InitDataBaseManagerImpl implements InitDataBaseManager{

	private InitDbConnection dbConnection;
	
	private Connection conn = null;
	private Statement stmt = null;
	
	
	
	public void setDbConnection(InitDbConnection dbConnection) {
		this.dbConnection = dbConnection;
	}



	public void initDataBase() {
		if(!isDataBaseBeing()){//if database is not be exist, create it!
			createDataBase();
		}
	}
	
	
	private boolean isDataBaseBeing(){
		if(getConnection(dbConnection.getDriverClass(),dbConnection.getJdbcUrl(),dbConnection.getUser(),dbConnection.getPassword())){
			return true;
		}
		return false;
	}
	
	private void createDataBase(){
		String sql = "CREATE DATABASE ";
		try{
			
			String url = dbConnection.getJdbcUrl();
			int queryStart = url.indexOf("?");
			String path = queryStart < 0 ? url : url.substring(0, queryStart);
			String query = queryStart < 0 ? "" : url.substring(queryStart);
			String baseUrl = path.substring(0, path.lastIndexOf("/")+1) + query;
			String dbName = path.substring(path.lastIndexOf("/")+1, path.length());
			
			if(getConnection(dbConnection.getDriverClass(),baseUrl,dbConnection.getUser(),dbConnection.getPassword())){
				stmt.executeUpdate(sql + dbName);
			}
		}catch(SQLException se){
			se.printStackTrace();
		}
	}

	/**
	 * Any failure, including a driver class that cannot be loaded, returns false, so a missing
	 * database and an unreachable server look the same to the caller.
	 */
	private boolean getConnection(String dClass,String cUrl,String cUserName,String cPassword){
		try{
			Class.forName(dClass);
			conn = DriverManager.getConnection(cUrl,cUserName,cPassword);
			stmt = conn.createStatement();
			return true;
		}catch(Exception e){
			return false;
		}
	}
}
