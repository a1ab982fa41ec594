/*
 * Supplies the command object for the form that creates or edits a flow definition. An id request
 * parameter loads the stored definition through FlowDefinitionManager; without one, a fresh
 * FlowDefinition is used.
 */
package com.dravotro.workflow.designer.controller;

import com.dravotro.workflow.designer.model.FlowDefinition;
import com.dravotro.workflow.designer.service.FlowDefinitionManager;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.springframework.web.servlet.mvc.SimpleFormController;

/**
 * 新建或者编辑流程定义表单的控制器
 *
 */
public class FlowDefinitionController extends SimpleFormController {

	private FlowDefinitionManager flowDefinitionManager;
	
	public void setFlowDefinitionManager(FlowDefinitionManager flowDefinitionManager) {
		this.flowDefinitionManager = flowDefinitionManager;
	}
	
	protected Object formBackingObject(HttpServletRequest request)
			throws Exception {
		FlowDefinition flowDefinition = null;
		String id = request.getParameter("id");
		// isNotEmpty lets a whitespace-only id through to getById. Whatever getById returns
		// becomes the command object.
		if (StringUtils.isNotEmpty(id)) {
			flowDefinition = flowDefinitionManager.getById(id);
		} else {
			flowDefinition = new FlowDefinition();
		}
		return flowDefinition;
	}
}
