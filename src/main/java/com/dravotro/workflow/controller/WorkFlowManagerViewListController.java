/*
 * Prepares the page that lists defined workflows. formBackingObject fetches rendered table markup
 * from the processTableManager bean and stores it, with a fixed title and the processStatus
 * request parameter, as request attributes for the view. The returned empty Object is only a
 * placeholder command.
 */
package com.dravotro.workflow.controller;

import com.dravotro.tools.SpringBeanManger;
import com.dravotro.workflow.dwr.table.ProcessTableManager;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.servlet.mvc.SimpleFormController;

/**
 * 
 * <p> 获取已定义流程列表
 *     这里调用：dwr的processTableManager中的getWorkFlowManagerTable进行数据查询，返回table结构源码
 *     </p>
 *
 */
public class WorkFlowManagerViewListController extends SimpleFormController {

	public WorkFlowManagerViewListController(){
		super();
	}
	
	protected Object formBackingObject(HttpServletRequest request)
			throws Exception {
		ProcessTableManager processTableManager = (ProcessTableManager)SpringBeanManger.getBean("processTableManager");
		
		// The first argument is passed as null, and the returned markup goes into the request
		// unchanged under listItem.
		String listItem = processTableManager.getWorkFlowManagerTable(null, request);
		request.setAttribute("listItem", listItem);
		
		String processStatus = request.getParameter("processStatus");
		String tableTile = "系统已定义流程";
		request.setAttribute("tableTile", tableTile);
		request.setAttribute("processStatus", processStatus);

		return new Object();
	}

}
