/*
 * Shows the list of flow definitions. It builds a JMesa-style parameter map that presets the id
 * column of the table named jmesaTable to desc and, when a type parameter is given, adds a type
 * filter. It then stores the markup rendered by flowDefinitionTableManager as listItem.
 */
package com.dravotro.workflow.designer.controller;

import com.dravotro.tools.SpringBeanManger;
import com.dravotro.workflow.designer.dwr.table.FlowDefinitionTableManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.springframework.web.servlet.mvc.SimpleFormController;

public class FlowDefinitionViewController extends SimpleFormController {
	
	public FlowDefinitionViewController(){
		super();
	}
	
	protected Object formBackingObject(HttpServletRequest request)
			throws Exception {
		Map<String,List<String>> parameterMap = new HashMap<String,List<String>>();
		List<String> id = new ArrayList<String>();
		id.add("desc");
		// The key prefix jmesaTable must match the table id that FlowDefinitionTableManager passes
		// to render, or the preset is not picked up.
		parameterMap.put("jmesaTable_s_1_id", id);
		//有类型参数时按类型过滤列表
		String type = request.getParameter("type");
		// isNotBlank skips both empty and whitespace-only values, so no type filter is added for
		// them.
		if(StringUtils.isNotBlank(type)){
			List<String> typeT = new ArrayList<String>();
			typeT.add(type);
			parameterMap.put("parm_s_type", typeT);
		}
		
		FlowDefinitionTableManager flowDefinitionTableManager = (FlowDefinitionTableManager)SpringBeanManger.getBean("flowDefinitionTableManager");
		Object listItem = flowDefinitionTableManager.getFlowDefinitionTableList(parameterMap, request);
		request.setAttribute("listItem", listItem);
		
		return new Object();
	}
	
}
