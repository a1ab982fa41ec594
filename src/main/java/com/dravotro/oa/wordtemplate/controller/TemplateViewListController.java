/*
 * Prepares a template list page. The module parameter is wrapped in a single-element list under
 * "parm_s_module" and passed to the table manager. The rendered list and the module title are then
 * put on the request for the view.
 */
package com.dravotro.oa.wordtemplate.controller;

import com.dravotro.oa.dwr.table.TemplateTableManager;
import com.dravotro.oa.wordtemplate.model.TemplateWord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.springframework.web.servlet.mvc.SimpleFormController;

	public class TemplateViewListController extends SimpleFormController {
		private TemplateTableManager templateTableManager;
		public void setTemplateTableManager(TemplateTableManager templateTableManager) {
			this.templateTableManager = templateTableManager;
		}
		
		protected Object formBackingObject(HttpServletRequest request) throws Exception {
			//取得请求中的查询参数
			String module=request.getParameter("module");
			// If the module is blank, no request attributes are set and the page gets no list.
			if (StringUtils.isNotBlank(module)) {
				Map<String,List<String>> parameterMap=new HashMap<String, List<String>>();
				List<String> paramList=new ArrayList<String>();
				paramList.add(module);
				parameterMap.put("parm_s_module", paramList);
				//取得所查询的列表页面数据
				String viewData=templateTableManager.getTemplateTableList(parameterMap,request);
				//将所取得的列表数据放入请求，以在列表页面展现
				request.setAttribute("listItem", viewData);
				// Long.valueOf throws NumberFormatException on a non-numeric module.
				String tableTile=TemplateWord.moduleEnum.get(Long.valueOf(module));
				//将列表页面的标题放入请求，以在列表页面展现
				request.setAttribute("tableTile", tableTile);
			}
			
			// A plain Object is returned because the page reads everything it shows from request
			// attributes.
			return new Object();
		}
	}
