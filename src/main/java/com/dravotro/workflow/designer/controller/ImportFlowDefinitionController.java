/*
 * Handles upload of a flow definition XML. onSubmit hands the whole request to
 * InoutportFlowDefinitionManager, chooses a success or failure message from its boolean result,
 * and stores that message and a redirect URL back to the definition list as request attributes.
 * formBackingObject returns an empty Object because nothing is bound from the form.
 */
package com.dravotro.workflow.designer.controller;

import com.dravotro.workflow.designer.service.InoutportFlowDefinitionManager;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.validation.BindException;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.SimpleFormController;

public class ImportFlowDefinitionController extends SimpleFormController {

	
	private InoutportFlowDefinitionManager inoutportFlowDefinitionManager;
	
	public void setInoutportFlowDefinitionManager(
			InoutportFlowDefinitionManager inoutportFlowDefinitionManager) {
		this.inoutportFlowDefinitionManager = inoutportFlowDefinitionManager;
	}
	
	
	@Override
	public ModelAndView onSubmit(HttpServletRequest request, HttpServletResponse response, Object command, BindException errors) throws Exception {
		
		String msg = "成功导入流程定义信息。";
		// Failure is reported only through a false return. An exception from the import propagates
		// out of onSubmit, and no message is set.
		if(!inoutportFlowDefinitionManager.importFlowDefinitionFromXml(request)){
			msg = "导入流程定义信息失败。";
		}		
			
		// 设置返回页面
		String redirectUrl = new StringBuilder().append(request.getContextPath()).append("/workflowdefinition/definitionView.mhtml?type=save").toString();
		
		request.setAttribute("tipMsgKey", msg);
		
		request.setAttribute("redirectTo",redirectUrl);
		// The success view is returned in both cases. Only the tipMsgKey message tells success and
		// failure apart, and the view is expected to follow redirectTo.
		return new ModelAndView(getSuccessView());		
	}
	
	protected Object formBackingObject(HttpServletRequest request)
			throws Exception {
		
		return new Object();
	}
}
