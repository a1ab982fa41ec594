/*
 * Contract for seeding the system's initial data and for clearing it.
 */
package com.dravotro.oa.initdata.service;

public interface InitializeDataManager {
	
	public void initData();
	public void clearData();
	
}
