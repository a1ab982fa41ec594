/*
 * Serves the org unit tree and form as JSON, writing straight to the response and returning null
 * so no Struts result is rendered. loadForm and save both rely on iniInfo to build the orgUnit
 * field: an id that is neither blank nor 0 loads the stored unit, otherwise a new one is made
 * under the given parent. prepareSave runs that setup ahead of save, so save persists the model it
 * prepared.
 */
package com.dravotro.directory.action;

import com.dravotro.directory.model.OrgUnit;
import com.dravotro.directory.service.OrgUnitManager;
import com.dravotro.tools.StrutsParamUtils;
import com.dravotro.tools.json.JsonPropertyFilter;
import com.dravotro.treenode.ext.model.ExtTreeNode;
import com.dravotro.treenode.service.THTreeNodeManager;
import com.opensymphony.xwork2.ModelDriven;
import com.opensymphony.xwork2.Preparable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;
import net.sf.json.JsonConfig;
import net.sf.json.util.PropertyFilter;

import org.apache.commons.lang.StringUtils;

public class OrgUnitAction implements ModelDriven<OrgUnit>, Preparable {
	private OrgUnitManager orgUnitManager;
	private OrgUnit orgUnit;
	private THTreeNodeManager thTreeNodeManager;

	public void setThTreeNodeManager(THTreeNodeManager thTreeNodeManager) {
		this.thTreeNodeManager = thTreeNodeManager;
	}

	public void setOrgUnitManager(OrgUnitManager orgUnitManager) {
		this.orgUnitManager = orgUnitManager;
	}

	public OrgUnit getOrgUnit() {
		return orgUnit;
	}

	public void setOrgUnit(OrgUnit orgUnit) {
		this.orgUnit = orgUnit;
	}

	public OrgUnitManager getOrgUnitManager() {
		return orgUnitManager;
	}

	public String treeLoad() {
		// parentId is required here: the empty default makes Long.valueOf throw
		// NumberFormatException.
		String parentId = StrutsParamUtils.getPraramValue("parentId", "");
		String json = orgUnitManager.getJsonChildreanNode(Long
				.valueOf(parentId));
		HttpServletResponse response = StrutsParamUtils.getResponse();
		try {
			response.setCharacterEncoding("utf-8");
			response.getWriter().print(json);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	public String loadCompanyTree() {
		String parentId = StrutsParamUtils.getPraramValue("parentId", "0");
		String isFromTrainingStr = StrutsParamUtils.getPraramValue(
				"isFromTraining", "");
		boolean isFromTraining = false;
		// Only the exact string true enables the training variant; TRUE or 1 do not.
		if (StringUtils.equals("true", isFromTrainingStr)) {
			isFromTraining = true;
		}
		String json = orgUnitManager.getCompanyTreeOfJsonByCompanyId(parentId,
				isFromTraining);
		// An empty array means the unit has no child units, so the unit itself is sent back as one
		// leaf node.
		if ("[]".equals(json)) {
			json = returnRootNode(parentId);
		}
		HttpServletResponse response = StrutsParamUtils.getResponse();
		try {
			response.setCharacterEncoding("utf-8");
			response.getWriter().print(json);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 当无下级组织机构结点时，返回当前的组织结构结点本身
	 * 
	 * @param parentId
	 * @return
	 */
	private String returnRootNode(String parentId) {
		List<ExtTreeNode> extTreeNodes = new ArrayList<ExtTreeNode>();
		OrgUnit orgUnit = (OrgUnit) thTreeNodeManager.getTHTreeNodeById(
				OrgUnit.class.getSimpleName(), Long.valueOf(parentId));
		ExtTreeNode extTreeNode = new ExtTreeNode();
		extTreeNode.setId(orgUnit.getId());
		extTreeNode.setKeyId(orgUnit.getOrgUnitCoding());
		extTreeNode.setText(orgUnit.getName());
		// Marked as a leaf, so the tree treats it as having no children to load.
		extTreeNode.setLeaf(true);
		extTreeNodes.add(extTreeNode);
		JSONArray jsonArray = JSONArray.fromObject(extTreeNodes);
		return jsonArray.toString();
	}

	public String loadForm() {

		try {
			StrutsParamUtils.getResponse().setCharacterEncoding("UTF-8");
			iniInfo();
			JsonConfig config = new JsonConfig();
			// These collection and derived properties are left out of the JSON; children, for one,
			// would otherwise pull the whole subtree into the reply.
			PropertyFilter propertyFilter = new JsonPropertyFilter(
					new String[] { "orgUserRelationes", "children",
							"chargeLeaderList", "currenNodeBelongCompany",
							"currenNodeAllBelongCompany", "managerList",
							"currentOrgUnitNames",
							"currentNodeCodesPathIncludeRoot", "barcodeDevice" });
			config.setJsonPropertyFilter(propertyFilter);
			// Reply shape is {success: true, data: <unit>}.
			Map map = new HashMap();
			map.put("success", true);
			map.put("data", orgUnit);
			JSONObject jsonObject = JSONObject.fromObject(map, config);
			String jsonStr = jsonObject.toString();
			StrutsParamUtils.getResponse().getWriter().println(jsonStr);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	public String save() {
		orgUnitManager.saveOrUpdata(orgUnit);
		return null;
	}

	/**
	 * Left empty; the per-method work happens in prepareSave.
	 */
	@Override
	public void prepare() throws Exception {
	}

	@Override
	public OrgUnit getModel() {
		return orgUnit;
	}

	public void iniInfo() {
		String id = StrutsParamUtils.getPraramValue("id", "");
		String parentId = StrutsParamUtils.getPraramValue("parentId", "");
		if (StringUtils.isNotBlank(id) && !id.equals("0")) {
			orgUnit = (OrgUnit) thTreeNodeManager.getTHTreeNodeById(OrgUnit.class
					.getSimpleName(), Long.valueOf(id));
			// An existing unit must have a parent, since getParent() is dereferenced to copy its
			// id into parentId.
			orgUnit.setParentId(orgUnit.getParent().getId());
		} else {
			orgUnit = new OrgUnit();
			// For a new unit the parent is set both as an object and as an id, from the same
			// parentId parameter.
			if (StringUtils.isNotBlank(parentId)) {
				OrgUnit parent = (OrgUnit) thTreeNodeManager.getTHTreeNodeById(
						OrgUnit.class.getSimpleName(), Long.valueOf(parentId)
						);
				orgUnit.setParent(parent);
				orgUnit.setParentId(Long.valueOf(parentId));
			}
		}
	}

	/**
	 * Named for save, so the Struts prepare interceptor calls it before save and the model is
	 * loaded or created first.
	 */
	public void prepareSave() {
		iniInfo();
	}
}
