/*
 * Spring form controller that only prepares a display. formBackingObject reads listId from the
 * request, asks HttpOptionManager for that list's options, title, name and value column titles and
 * remark, and puts each one on the request as an attribute.
 */
package com.dravotro.systemsetting.controller;

import com.dravotro.systemsetting.model.HttpOption;
import com.dravotro.systemsetting.service.HttpOptionManager;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.servlet.mvc.SimpleFormController;

public class HttpOptionController extends SimpleFormController {
	private HttpOptionManager httpOptionManager;

	public void setHttpOptionManager(HttpOptionManager httpOptionManager) {
		this.httpOptionManager = httpOptionManager;
	}

	protected Object formBackingObject(HttpServletRequest request)
			throws Exception {
		// listId is passed on unchecked, including null when the parameter is absent.
		String listId = request.getParameter("listId");
		List<HttpOption> optionList = httpOptionManager.getHttpOptionListById(listId);
		String optionTitle = httpOptionManager.getHttpOptionTitle(listId);
		request.setAttribute("listId", listId);
		request.setAttribute("optionTitle", optionTitle);
		request.setAttribute("optionList", optionList);
		String nameTitle = this.httpOptionManager.getHttpOptionNameTitle(listId);
		String valueTitle = this.httpOptionManager.getHttpOptionValueTitle(listId);
		String remark = this.httpOptionManager.getHttpOptionRemark(listId);
		request.setAttribute("nameTitle", nameTitle);
		request.setAttribute("valueTitle", valueTitle);
		request.setAttribute("remark", remark);
		// The returned command is an empty placeholder; the view reads the request attributes set
		// above instead.
		return new Object();
	}
}
