package com.dravotro.oa.initdata.service;

/**
 * Loads the workflow demo data: the demo processes listed in iniData deployed, the demo
 * departments, users and roles, and the "cons" links (InitDemoBaseDataManager).
 */
public class InitWorkFlowDemoDataManagerImpl implements InitWorkFlowDemoDataManager {

	private InitDemoBaseDataManager initDemoBaseDataManager;

	public void setInitDemoBaseDataManager(InitDemoBaseDataManager initDemoBaseDataManager) {
		this.initDemoBaseDataManager = initDemoBaseDataManager;
	}

	/**
	 * Only delegates; the base data manager must be injected first, otherwise this throws
	 * NullPointerException.
	 */
	public void prepareWorkFlowDemoData() {
		initDemoBaseDataManager.initDemoProcessUserAndOrgUnit();
	}
}
