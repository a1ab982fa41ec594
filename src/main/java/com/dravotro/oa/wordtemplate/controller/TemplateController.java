/*
 * Form controller for creating or editing a Word template. formBackingObject supplies either a new
 * TemplateWord or a stored one, and puts the workflow names on the request. onSubmit saves the
 * uploaded attachments, then the template, then shows the success view with a redirect back to
 * that module's template list.
 */
package com.dravotro.oa.wordtemplate.controller;

import com.dravotro.attachfile.service.AttachFileManager;
import com.dravotro.oa.wordtemplate.model.TemplateWord;
import com.dravotro.oa.wordtemplate.service.TemplateManager;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.springframework.validation.BindException;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.SimpleFormController;

public class TemplateController extends SimpleFormController {

	private AttachFileManager attachFileManager;
	
	private TemplateManager templateManager;


	public void setAttachFileManager(AttachFileManager attachFileManager) {
		this.attachFileManager = attachFileManager;
	}
	
	public void setTemplateManager(TemplateManager templateManager) {
		this.templateManager = templateManager;
	}



	public ModelAndView onSubmit(HttpServletRequest request, HttpServletResponse response,Object command, BindException errors) throws Exception {
		//获得表单对象
		TemplateWord form = (TemplateWord) command;
		// Attachments are saved from the request before the template itself is saved.
		attachFileManager.saveAttachFiles(request, command);
		
		templateManager.save(form);
		
		//扔到保存成功的页面
	    request.setAttribute("tipMsgKey", "提交成功");
	    // The redirect carries the form's module, so the list reopens on the same module.
	    request.setAttribute("redirectTo", request.getContextPath()+"/template/templateviewlist.mhtml?module="+form.getModule());
	    return new ModelAndView(getSuccessView());
	}
	
	protected Object formBackingObject(HttpServletRequest request) throws Exception {
		TemplateWord templateWord = null;
		String id  = request.getParameter("id");
		String module = request.getParameter("module");
		if(StringUtils.isBlank(id)){
			templateWord = new TemplateWord();
			// The module is set only when it is numeric. "abc" leaves it unset instead of making
			// Long.valueOf throw, and isNumeric also rejects "-1".
			if(StringUtils.isNotBlank(module)&&StringUtils.isNumeric(module)){
				templateWord.setModule(Long.valueOf(module));
			}
		}else{
			templateWord = templateManager.getById(id);
		}
		
		// Workflow names are put on the request on every form load, for both new and existing
		// templates.
		List<String> workflowNames = templateManager.getAllWorkflowNames();
		
		request.setAttribute("workflowNames", workflowNames);
		
		return templateWord;
	}
	



	
}
