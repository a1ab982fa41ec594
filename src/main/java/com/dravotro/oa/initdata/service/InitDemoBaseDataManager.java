/*
 * Contract for loading base demo data and the demo process users and org units.
 */
package com.dravotro.oa.initdata.service;

public interface InitDemoBaseDataManager {

	public void prepareBaseDemoData();
	public void initDemoProcessUserAndOrgUnit();

}
