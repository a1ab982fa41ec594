/*
 * Declares the operations behind the workflow management table: rendering its markup from request
 * parameters, and deleting workflow forms by process name.
 */
package com.dravotro.workflow.dwr.table;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 *<p>工作流管理界面table的管理接口</p>
 */
public interface ProcessTableManager {
	public String getWorkFlowManagerTable(Map<String,List<String>> map,HttpServletRequest request);
	public void deleteWorkflowForms(String processName, List formIds);
}
