/*
 * Drives OrgUnitAction as Struts would, logged in as admin. saveUnit fills the model after
 * prepareSave and then saves. run invokes an action method by name and returns what that method
 * wrote to the response. WebRequest.next is called between saving and reading back. The grid test
 * then reorders, moves, changes the logon mode of and deletes units through OrgUnitTableManager.
 */
package com.dravotro.directory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dravotro.TestContext;
import com.dravotro.directory.action.OrgUnitAction;
import com.dravotro.directory.dwr.table.OrgUnitTableManager;
import com.dravotro.directory.model.OrgUnit;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Org-unit tree and form (Struts OrgUnitAction) and the org-unit grid (DWR OrgUnitTableManager). */
public class OrgUnitJobsTest {

	@Before
	public void openRequest() throws Exception {
		WebRequest.open();
		WebRequest.login("admin", "1");
	}

	@After
	public void closeRequest() throws Exception {
		WebRequest.close();
	}

	/** orgUnit!prepareSave/save as the params interceptor fills the model, then returns the new id. */
	static Long saveUnit(String parentId, String name, String coding, int orgType) throws Exception {
		// The parent id is put on the request before prepareSave runs, as the params interceptor
		// would have it.
		WebRequest.struts("parentId", parentId);
		OrgUnitAction action = (OrgUnitAction) TestContext.getBean("orgUnitAction");
		// The setters below run after prepareSave, so they fill the model it prepared.
		action.prepareSave();
		action.getModel().setName(name);
		action.getModel().setOrgUnitCoding(coding);
		action.getModel().setOrgType(orgType);
		action.save();
		// The id is read from the model after save, so save must have assigned it.
		return action.getModel().getId();
	}

	private static String run(String method, String... params) throws Exception {
		OrgUnitAction action = (OrgUnitAction) TestContext.getBean("orgUnitAction");
		// The response to read is the one struts returns for these parameters.
		org.springframework.mock.web.MockHttpServletResponse response = WebRequest.struts(params);
		// Reflection finds the public no-argument method by name; a misspelt name throws
		// NoSuchMethodException.
		OrgUnitAction.class.getMethod(method).invoke(action);
		return response.getContentAsString();
	}

	@Test
	public void savedUnitsShowInTheTreeTheCompanyTreeAndTheForm() throws Exception {
		Long company = saveUnit("0", "华南分公司", "T100", OrgUnit.ORGUNIT_TYPE_COMPANY);
		Long department = saveUnit(company.toString(), "财务部", "T101", OrgUnit.ORGUNIT_TYPE_DEPARTMENT);
		WebRequest.next();

		// treeLoad on the company lists its children. The only child is the department, whose link
		// reloads the grid with its id.
		JSONArray tree = JSONArray.fromObject(run("treeLoad", "parentId", company.toString()));
		assertEquals("财务部", tree.getJSONObject(0).getString("text"));
		assertEquals("javascript:reloadGrid(" + department + ");", tree.getJSONObject(0).getString("href"));

		// Loading from root 0 returns a tree in which the company appears with T100 as its keyId.
		JSONArray companies = JSONArray.fromObject(run("loadCompanyTree", "parentId", "0"));
		assertTrue(companies.toString().contains("\"keyId\":\"T100\""));

		JSONObject form = JSONObject.fromObject(run("loadForm", "id", department.toString()));
		assertEquals("T101", form.getJSONObject("data").getString("orgUnitCoding"));
		// The form's parentId is the company's id, compared as a long.
		assertEquals(company.longValue(), form.getJSONObject("data").getLong("parentId"));
	}

	@Test
	public void theFormSavesTheUnitsLeaderAndManager() throws Exception {
		// saveUnit takes no leader or manager, so its steps are repeated here to set both in the
		// USERID_ form.
		WebRequest.struts("parentId", "0");
		OrgUnitAction action = (OrgUnitAction) TestContext.getBean("orgUnitAction");
		action.prepareSave();
		action.getModel().setName("领导组");
		action.getModel().setOrgUnitCoding("T400");
		action.getModel().setLeaderIds("USERID_admin");
		action.getModel().setManagerIds("USERID_admin");
		action.save();
		WebRequest.next();

		JSONObject form = JSONObject.fromObject(run("loadForm", "id", action.getModel().getId().toString()));
		assertEquals("USERID_admin", form.getJSONObject("data").getString("leaderIds"));
		assertEquals("USERID_admin", form.getJSONObject("data").getString("managerIds"));
	}

	@Test
	public void theGridListsMovesAndDeletesUnitsAndRefusesATakenCoding() throws Exception {
		Long parent = saveUnit("0", "测试中心", "T200", OrgUnit.ORGUNIT_TYPE_DEPARTMENT);
		Long first = saveUnit(parent.toString(), "一组", "T201", OrgUnit.ORGUNIT_TYPE_DEPARTMENT);
		Long second = saveUnit(parent.toString(), "二组", "T202", OrgUnit.ORGUNIT_TYPE_DEPARTMENT);
		WebRequest.next();
		OrgUnitTableManager grid = (OrgUnitTableManager) TestContext.getBean("orgUnitTableManager");
		// Limits the grid to the children of parent, that is first and second.
		Map<String, List<String>> params = Collections.singletonMap("parm_s_parentId", Arrays.asList(parent.toString()));

		// Moving first down puts second ahead of it; a lower sequence number comes first.
		grid.moveDownOrgUnit(first.toString());
		JSONObject rows = JSONObject.fromObject(grid.findOrgUnitTableList(params));
		assertEquals(2, rows.getInt("totalResults"));
		assertTrue(grid.getById(second.toString()).getSequenceNumber() < grid.getById(first.toString()).getSequenceNumber());

		// The taken code T201 gives false and the unused T299 gives true.
		assertFalse(grid.isRepeatCoding("T201"));
		assertTrue(grid.isRepeatCoding("T299"));

		// The first argument is the unit to move and the second its new parent; second ends up
		// under first.
		grid.moveOrgUnitByKeyIds(second.toString(), first.toString());
		WebRequest.next();
		assertEquals(first, grid.getById(second.toString()).getParent().getId());
		// The mode set on parent is read back on its child first, so the change reaches
		// descendants.
		assertEquals("success", grid.changeLogonModeByKeyIds(parent.toString(), OrgUnit.ORGUNIT_LOGONMODE_CABIN));
		WebRequest.next();
		assertEquals(OrgUnit.ORGUNIT_LOGONMODE_CABIN, grid.getById(first.toString()).getLogonMode());

		// Parent keeps only first, because second was moved under first before it was deleted.
		grid.deleteOrgUnitByKeyIds(second.toString());
		WebRequest.next();
		assertEquals(1, JSONObject.fromObject(grid.findOrgUnitTableList(params)).getInt("totalResults"));
	}
}
