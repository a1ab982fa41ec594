/*
 * Ajax endpoints for the portal home page. One writes the current user's counts of new items to
 * the response as a JSON object. The other rebuilds portal columns from a JSON parameter and
 * passes them to the portal manager according to a method parameter. The action methods return
 * null, so the framework renders no view and the output is whatever they write.
 */
package com.dravotro.portal.action;

import com.dravotro.oa.reminder.service.InformationReminderManager;
import com.dravotro.oa.web.service.HomePageModelManager;
import com.dravotro.portal.model.PortalColumn;
import com.dravotro.portal.model.Portlet;
import com.dravotro.portal.service.PortalManager;
import com.dravotro.tools.StrutsParamUtils;
import com.dravotro.tools.json.JsonPropertyFilter;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;
import net.sf.json.JsonConfig;
import net.sf.json.util.PropertyFilter;

public class PortalAction {

	/** 信息提醒 manager */
	private InformationReminderManager informationReminderManager;
	/** 主页角色关系 manager */
	private HomePageModelManager homePageModelManager;
	/** 门户网站 manager */
	private PortalManager portalManager;

	public void setPortalManager(PortalManager portalManager) {
		this.portalManager = portalManager;
	}

	public void setHomePageModelManager(HomePageModelManager homePageModelManager) {
		this.homePageModelManager = homePageModelManager;
	}

	public void setInformationReminderManager(InformationReminderManager informationReminderManager) {
		this.informationReminderManager = informationReminderManager;
	}

	public String remindNewInfoAmount() {
		Map jsonMap = new HashMap();
		int[] newInfoAmount = informationReminderManager.getReminderCount();
		// The five keys are filled from positions 0 to 4 of the reminder manager's array, in
		// order, so the array must have at least five entries.
		jsonMap.put("newsCount", newInfoAmount[0]);
		jsonMap.put("noticeCount", newInfoAmount[1]);
		jsonMap.put("afficheCount", newInfoAmount[2]);
		jsonMap.put("enterpriseCount", newInfoAmount[3]);
		jsonMap.put("todoCount", newInfoAmount[4]);

		try {
			// The encoding must be set before getWriter is called; otherwise the writer uses the
			// container's default charset.
			StrutsParamUtils.getResponse().setCharacterEncoding("UTF-8");
			JsonConfig config = new net.sf.json.JsonConfig();
			PropertyFilter propertyFilter = new JsonPropertyFilter(new String[] { "repeatRange" });
			config.setJsonPropertyFilter(propertyFilter);
			JSONObject jsonObject = JSONObject.fromObject(jsonMap, config);
			StrutsParamUtils.getResponse().getWriter().print(jsonObject.toString());
		}
		catch (IOException e) {
			// On a write failure the trace is printed and the client gets an empty or partial
			// response.
			e.printStackTrace();
		}
		return null;
	}

	public String receiveMail() {
		return null;// ajax
	}

	public String saveOrUpdate() {
		String method = StrutsParamUtils.getPraramValue("method", "");
		String pjson = StrutsParamUtils.getPraramValue("params", "");
		// Tells json-lib which class to build for nested properties with these names; without it,
		// nested objects come back as dynamic beans instead of Portlet and PortalColumn instances.
		Map classMap = new HashMap();
		classMap.put("temPortlets", Portlet.class);
		classMap.put("portlets", Portlet.class);
		classMap.put("portalColumn", PortalColumn.class);
		if ("moveSaveOrUpdatePortal".equals(method)) {
			JSONArray jsonArray = JSONArray.fromObject(pjson);
			List<PortalColumn> portalColumns = JSONArray.toList(jsonArray, PortalColumn.class, classMap);
			portalManager.moveSaveOrUpdatePortal(portalColumns);
		}
		else if ("saveOrUpdatePortal".equals(method)) {
			JSONArray jsonArray = JSONArray.fromObject(pjson);
			List<PortalColumn> portalColumns = JSONArray.toList(jsonArray, PortalColumn.class, classMap);
			portalManager.saveOrUpdatePortal(portalColumns);
		}
		else if ("saveDefaultPortal".equals(method)) {
			portalManager.saveDefaultPortal();
		}
		else if ("deletePortlet".equals(method)) {
			// Here the params value is passed on as given, not parsed as JSON. An unknown method
			// value does nothing.
			portalManager.deletePortlet(pjson);
		}
		return null;// ajax
	}

}
