/*
 * Contract for loading the workflow demo data.
 */
package com.dravotro.oa.initdata.service;

public interface InitWorkFlowDemoDataManager {
	public void prepareWorkFlowDemoData();
}
