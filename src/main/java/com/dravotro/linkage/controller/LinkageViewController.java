/*
 * Shows the list of one linkage type's nodes. It takes the selected node id from the cslinkageTree
 * cookie and the type from the request, and hands both to LinkageTableManager. It then exposes the
 * rendered table, together with the id and type, as request attributes for the configured view.
 */
package com.dravotro.linkage.controller;

import com.dravotro.linkage.dwr.table.LinkageTableManager;
import com.dravotro.tools.CookieManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.AbstractController;

/**
 * 
 * @Description 联动菜单显示控制类
 *
 */
public class LinkageViewController extends AbstractController {

	private String successView;

	private LinkageTableManager linkageTableManager;

	public void setLinkageTableManager(LinkageTableManager linkageTableManager) {
		this.linkageTableManager = linkageTableManager;
	}

	public void setSuccessView(String successView) {
		this.successView = successView;
	}

	@Override
	protected ModelAndView handleRequestInternal(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		ModelAndView mv = new ModelAndView(successView);
		String linkageId = CookieManager.getCookieValue(request,
				"cslinkageTree");
		String linkageType = request.getParameter("linkageType");
		// Each value goes in a one-element list under its parm_s_ key, which is the map shape that
		// getLinkageTableList takes.
		Map<String, List<String>> parameterMap = new HashMap<String, List<String>>();
		List<String> linkageIdList = new ArrayList<String>();
		linkageIdList.add(linkageId);
		parameterMap.put("parm_s_linkageId", linkageIdList);
		List<String> linkageTypeList = new ArrayList<String>();
		linkageTypeList.add(linkageType);
		parameterMap.put("parm_s_linkageType", linkageTypeList);
		String viewData = linkageTableManager.getLinkageTableList(parameterMap,
				request);
		if (viewData == null) {
			return null;
		}
		// The same cookie id and type that chose the rows are passed on, so the view sees which
		// node and type the table shows.
		request.setAttribute("linkageId", linkageId);
		request.setAttribute("linkageType", linkageType);
		request.setAttribute("listItem", viewData);
		return mv;
	}

}
