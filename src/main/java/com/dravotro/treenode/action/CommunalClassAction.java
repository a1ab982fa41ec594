/*
 * Struts action for loading, editing and saving tree nodes of a subclass chosen by the request.
 * Reads such as treeLoad and loadForm write JSON straight to the response and return null, so no
 * result view is rendered. iniInfo builds the model from request parameters: it loads the node for
 * a nonzero id, or creates a node of the parent's class for a new child. Through the Preparable
 * and ModelDriven contracts, prepareSave runs iniInfo before save, so save receives that node as
 * its model.
 */
package com.dravotro.treenode.action;

import com.dravotro.tools.StrutsParamUtils;
import com.dravotro.tools.json.JsonPropertyFilter;
import com.dravotro.treenode.model.THTreeNode;
import com.dravotro.treenode.service.CommunalClassManager;
import com.opensymphony.xwork2.ModelDriven;
import com.opensymphony.xwork2.Preparable;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;
import net.sf.json.JsonConfig;
import net.sf.json.util.PropertyFilter;

import org.apache.commons.lang.StringUtils;
import org.hibernate.Hibernate;
import org.springframework.beans.BeanUtils;

public class CommunalClassAction implements ModelDriven<THTreeNode>, Preparable {
	private THTreeNode thTreeNode;
	private CommunalClassManager communalClassManager;
	
	public void setCommunalClassManager(CommunalClassManager communalClassManager) {
		this.communalClassManager = communalClassManager;
	}
	
	/**
	 * 获取指定树节点以及节点下的子节点
	 * @return
	 */
	public String treeLoad() {
		String subClassName = StrutsParamUtils.getPraramValue("subClassName", "");
		String parentId = StrutsParamUtils.getPraramValue("parentId", "");
		// parentId must be numeric; a blank value makes Long.valueOf throw NumberFormatException.
		String json = communalClassManager.getJsonChildreanNode(subClassName, Long.valueOf(parentId));
		HttpServletResponse response = StrutsParamUtils.getResponse();
		try {
			// The encoding is set before getWriter, because the servlet API ignores it once the
			// writer has been obtained.
			response.setCharacterEncoding("utf-8");
			response.getWriter().print(json);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 加载要编辑的树节点信息
	 * @return
	 */
	public String loadForm() {
		try {
			StrutsParamUtils.getResponse().setCharacterEncoding("UTF-8");
			iniInfo();
			JsonConfig config = new JsonConfig();
			// These two properties are left out of the serialized node.
			PropertyFilter propertyFilter = new JsonPropertyFilter(new String[]{"fixedAssetsPOs", "children"});  
			config.setJsonPropertyFilter(propertyFilter);
			
			Map<String, Object> map = new HashMap<String, Object>();
			// Produces {"success": true, "data": {...node...}} for the form loader.
			map.put("success", true);
			map.put("data", thTreeNode);
			JSONObject jsonObject = JSONObject.fromObject(map, config);
			String jsonStr = jsonObject.toString();
			StrutsParamUtils.getResponse().getWriter().println(jsonStr);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 修改或新增树节点信息
	 * @return
	 */
	public String save() {
		// An id of 0 is treated the same as a missing id, so the node is inserted.
		if (thTreeNode.getId() == null || 0 == thTreeNode.getId()) {
			thTreeNode.setId(null); // 主键为0时也按新增处理，需置为null
			communalClassManager.saveTHTreeNode(thTreeNode);
		} else { // 更新
			communalClassManager.updateTHTreeNode(thTreeNode);
		}
		return null;
	}
	
	/**
	 * 初始化要操作的树节点信息
	 */
	public void iniInfo() {
		String id = StrutsParamUtils.getPraramValue("id", "");
		String parentId = StrutsParamUtils.getPraramValue("parentId", "");
		String subClassName = StrutsParamUtils.getPraramValue("subClassName", "");
		// Matches save: an id of "0" counts as no id and falls through to the create-under-parent
		// branch.
		if (StringUtils.isNotBlank(id) && !id.equals("0")) { // 更新
			thTreeNode = communalClassManager.getTHTreeNodeById(subClassName, Long.valueOf(id));
		} else if (StringUtils.isNotBlank(parentId)) { // 增加
			THTreeNode parent = communalClassManager.getTHTreeNodeById(subClassName, Long.valueOf(parentId));
			// Hibernate.getClass resolves a proxy to the real entity class, so the new node has
			// the same concrete subclass as its parent.
			thTreeNode = (THTreeNode) BeanUtils.instantiateClass(Hibernate.getClass(parent)); // 新节点与父节点同类
			thTreeNode.setParent(parent);
		}
		// If neither id nor parentId is given, thTreeNode stays as it was and may be null.
		if (thTreeNode != null && thTreeNode.getParent() != null) {
			thTreeNode.setParentId(thTreeNode.getParent().getId()); // 给页面上的父节点id赋值
		}
	}
	
	public void prepare() throws Exception {
	}
	
	/**
	 * Runs before save under the Preparable convention, so save works on the node that iniInfo
	 * loaded or created.
	 */
	public void prepareSave() {
		iniInfo();
	}
	
	public THTreeNode getModel() {
		return this.thTreeNode;
	}
	
}
