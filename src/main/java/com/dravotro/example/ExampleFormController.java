/*
 * Spring MVC form controller that drives the example form through the workflow runtime.
 * formBackingObject either creates a new ExampleForm named after the processName request parameter
 * or loads an existing one by id. For both, it then asks WorkflowUtil to set up the process
 * instance and the flow model. onSubmit copies the workflow fields from the request onto the form,
 * then chooses between submitting and saving, and stores a tip message and a redirect URL for the
 * success view.
 */
package com.dravotro.example;

import com.dravotro.tools.hibernate.ObjectDao;
import com.dravotro.workflow.directory.WorkflowUser;
import com.dravotro.workflow.directory.WorkflowUserHelper;
import com.dravotro.workflow.service.FormManager;
import com.dravotro.workflow.util.WorkflowToolbarUtil;
import com.dravotro.workflow.util.WorkflowUtil;
import com.dravotro.workflow.util.WorkflowUtilInterface;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.springframework.validation.BindException;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.SimpleFormController;

/**
 * Example form controller for the workflow runtime (README, "Example workflow form"), as a
 * business form's controller calls the runtime: a new form (?processName=) gets a process
 * instance; the page gets the flow model; "saveAction" saves the draft, "submitAction" submits it on
 * selectedTransitions to selectedUserIds.
 */
public class ExampleFormController extends SimpleFormController {
	private FormManager formManager;
	private WorkflowUtilInterface workflowUtil;
	private WorkflowUserHelper workflowUserHelper;
	private ObjectDao objectDao;

	public void setFormManager(FormManager formManager) {
		this.formManager = formManager;
	}
	public void setWorkflowUtil(WorkflowUtilInterface workflowUtil) {
		this.workflowUtil = workflowUtil;
	}
	public void setWorkflowUserHelper(WorkflowUserHelper workflowUserHelper) {
		this.workflowUserHelper = workflowUserHelper;
	}
	public void setObjectDao(ObjectDao objectDao) {
		this.objectDao = objectDao;
	}

	protected Object formBackingObject(HttpServletRequest request) throws Exception {
		// A blank or missing id means a new form; any other value must parse as a Long, or
		// Long.valueOf throws NumberFormatException.
		String id = WorkflowUtil.getFormId(request);
		ExampleForm form;
		if (StringUtils.isBlank(id)) {
			form = new ExampleForm();
			form.setProcessName(request.getParameter("processName"));
		} else {
			// The entity is looked up by its simple class name, "ExampleForm", and matched on the
			// id property.
			form = (ExampleForm) objectDao.getByProperty(ExampleForm.class.getSimpleName(), "id", Long.valueOf(id));
		}
		// Runs for new and loaded forms alike, and before setFlowModel, so the flow model is built
		// on the form as initProcessInstance left it.
		workflowUtil.initProcessInstance(request, form);
		workflowUtil.setFlowModel(request, form, formManager);
		return form;
	}

	protected ModelAndView onSubmit(HttpServletRequest request, HttpServletResponse response, Object command,
			BindException errors) throws Exception {
		ExampleForm form = (ExampleForm) command;
		WorkflowUser user = workflowUserHelper.getWorkFlowUser(request);
		// Must run before save or submit, so the workflow choices in the request are on the form
		// when FormManager receives it.
		workflowUtil.populateFlowForm(request, form, user);
		// Only a request recognised as the submit action is submitted; every other post, including
		// save, goes through saveDocument.
		if (WorkflowToolbarUtil.isSubmitAction(request)) {
			formManager.submitDocument(user, form);
			request.setAttribute("tipMsgKey", "提交成功");
		} else {
			formManager.saveDocument(user, form);
			request.setAttribute("tipMsgKey", "保存成功");
		}
		// form.getId() is read after the save or submit call, so for a new form the redirect uses
		// whatever id that call left on the object.
		request.setAttribute("redirectTo", request.getContextPath() + "/example/exampleForm.mhtml?id=" + form.getId());
		return new ModelAndView(getSuccessView());
	}
}
