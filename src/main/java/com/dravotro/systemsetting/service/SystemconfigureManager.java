/*
 * Declares loading and saving of the SystemconfigureBean that holds the configuration values.
 */
package com.dravotro.systemsetting.service;

import com.dravotro.systemsetting.xml.bean.SystemconfigureBean;

public interface SystemconfigureManager {
	
	public void saveSystemconfigure(SystemconfigureBean systemconfigureBean);
	
	public SystemconfigureBean getSystemconfigure() ;
}
