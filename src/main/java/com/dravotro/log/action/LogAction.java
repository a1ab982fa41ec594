/*
 * Action that prepares the Log shown on a detail view from the request's id parameter.
 */
package com.dravotro.log.action;

import com.dravotro.log.model.Log;
import com.dravotro.log.service.LogManager;
import com.dravotro.tools.StrutsParamUtils;

import org.apache.commons.lang.StringUtils;

public class LogAction {
	private Log log;
	private LogManager appLogManager;
	
	public void setAppLogManager(LogManager appLogManager) {
		this.appLogManager = appLogManager;
	}

	public Log getLog() {
		return log;
	}
	public void setLog(Log log) {
		this.log = log;
	}


	/*
	 * 日志信息操作
	 */	
	public String load(){
		// A missing parameter yields ""; a non-blank id must be numeric, because getById converts
		// it with Long.valueOf.
		String id = StrutsParamUtils.getPraramValue("id", "");
		if (StringUtils.isNotBlank(id)) {
			log = appLogManager.getById(id);
		}
		// Covers both a blank id and a null lookup result, so the view always receives a non-null
		// log.
		if (log == null) {
			log = new Log();
		}
		return "success";
	}
}
