/*
 * Passes each demo-data request straight to an injected manager: base data goes to an
 * InitDemoBaseDataManager and workflow data to an InitWorkFlowDemoDataManager. Both setters must
 * be called first, because each method calls its delegate without checking it.
 */
package com.dravotro.oa.initdata.service;

public class InitDemoDataManagerImpl implements InitDemoDataManager{
	
	private InitDemoBaseDataManager initDemoBaseDataManager;
	private InitWorkFlowDemoDataManager initWorkFlowDemoDataManager;

	public void setInitDemoBaseDataManager(
			InitDemoBaseDataManager initDemoBaseDataManager) {
		this.initDemoBaseDataManager = initDemoBaseDataManager;
	}


	public void setInitWorkFlowDemoDataManager(
			InitWorkFlowDemoDataManager initWorkFlowDemoDataManager) {
		this.initWorkFlowDemoDataManager = initWorkFlowDemoDataManager;
	}

	@Override
	public void prepareWorkFlowDemoData() {
		initWorkFlowDemoDataManager.prepareWorkFlowDemoData();
	}

	@Override
	public void prepareBaseDemoData() {
		initDemoBaseDataManager.prepareBaseDemoData();
	}
	
}
