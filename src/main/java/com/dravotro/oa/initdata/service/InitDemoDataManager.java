/*
 * Contract for loading base demo data and workflow demo data separately.
 */
package com.dravotro.oa.initdata.service;

public interface InitDemoDataManager {
	
	public void prepareBaseDemoData();

	public void prepareWorkFlowDemoData();

}
