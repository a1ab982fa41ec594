/*
 * Contract for making sure the configured database exists before use.
 */
package com.dravotro.oa.initdata.service;

public interface InitDataBaseManager {
	public void initDataBase();
}
