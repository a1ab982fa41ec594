/*
 * Backs the form that creates or edits one linkage menu node. Before binding, formBackingObject
 * either loads the node named by the id parameter or builds a new one under the requested parent
 * and type, and it also publishes that type's menu title. onSubmit then saves the bound node and
 * sets a message and a return address for the success view.
 */
package com.dravotro.linkage.controller;

import com.dravotro.linkage.model.Linkage;
import com.dravotro.linkage.service.LinkageManager;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.springframework.validation.BindException;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.SimpleFormController;

/**
 * 
 * @Description 创建、修改联动菜单
 *
 */
public class LinkageController extends SimpleFormController {

	private LinkageManager linkageManager;

	public void setLinkageManager(LinkageManager linkageManager) {
		this.linkageManager = linkageManager;
	}

	public LinkageController() {
		setCommandClass(Linkage.class);
	}

	@Override
	public ModelAndView onSubmit(HttpServletRequest request,
			HttpServletResponse response, Object command, BindException errors)
			throws Exception {
		Linkage linkage = (Linkage) command;
		// The id is read before saving, so a form that carried an id gets the edit message and one
		// without gets the add message.
		Long id = linkage.getId();
		String msg = "";
		if (id != null) {
			msg += "修改成功！";
		} else {
			msg += "添加成功！";
		}
		linkageManager.saveOrUpdate(linkage);
		request.setAttribute("tipMsgKey", msg);
		// The return address reopens the list for the saved node's type, so linkageType=area gives
		// /systemmanage/linkageView.mhtml?linkageType=area under the context path.
		request.setAttribute("redirectTo", request.getContextPath()
				+ "/systemmanage/linkageView.mhtml?linkageType="
				+ linkage.getLinkageType());

		return new ModelAndView(getSuccessView());
	}

	@Override
	protected Object formBackingObject(HttpServletRequest request)
			throws Exception {
		String id = request.getParameter("id");
		String parentIdFromUrl = request.getParameter("pid");
		String parentId = request.getParameter("parent.id");
		String linkageType = request.getParameter("linkageType");
		// A pid in the URL overrides a bound parent.id field.
		if (parentIdFromUrl != null && StringUtils.isNotEmpty(parentIdFromUrl)) {
			parentId = parentIdFromUrl;
		}
		Linkage linkage = null;
		if (StringUtils.isNotEmpty(id)) {
			linkage = (Linkage) linkageManager.getById(id);
		} else {
			linkage = new Linkage();
			Linkage parentLinkage = linkageManager.getById(parentId);
			if (parentLinkage != null) {
				linkage.setParent(parentLinkage);
			}
			linkage.setLinkageType(linkageType);
		}
		// The title comes from the request's type parameter, not from the loaded node.
		String linkageTitle = linkageManager.getLinkageTitle(linkageType);

		request.setAttribute("linkageTitle", linkageTitle);
		return linkage;
	}
}
