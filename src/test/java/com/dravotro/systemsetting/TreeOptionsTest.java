/*
 * Builds a two-level tree of option type "sblb" through HttpTreeOptionAction as its form does,
 * reads children back as JSON tree nodes from treeLoad, loads one node into the form, then moves
 * and deletes through HttpTreeOptionTableManager. runAction is public and is used by other tests
 * to drive any Struts action without a container.
 */
package com.dravotro.systemsetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dravotro.TestContext;
import com.dravotro.systemsetting.action.HttpTreeOptionAction;
import com.dravotro.systemsetting.dwr.table.HttpTreeOptionTableManager;
import com.dravotro.tools.hibernate.ObjectDao;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.struts2.ServletActionContext;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

import com.opensymphony.xwork2.ActionContext;

/** Tree options: built with HttpTreeOptionAction, listed, moved and deleted through HttpTreeOptionTableManager. */
public class TreeOptionsTest {

	/** Runs one action method on a request with these parameters; returns what it wrote. */
	public static String runAction(Object action, String method, String... params) throws Exception {
		// Parameters come as name, value pairs; an odd count throws ArrayIndexOutOfBoundsException
		// on the last name.
		MockHttpServletRequest request = new MockHttpServletRequest();
		for (int i = 0; i < params.length; i += 2) {
			request.addParameter(params[i], params[i + 1]);
		}
		MockHttpServletResponse response = new MockHttpServletResponse();
		// A fresh ActionContext and servlet request and response for every run keep parameters and
		// output of one action from leaking into the next.
		ActionContext.setContext(new ActionContext(new HashMap<String, Object>()));
		ServletActionContext.setRequest(request);
		ServletActionContext.setResponse(response);
		// getMethod finds only public methods without arguments; an exception thrown by the action
		// arrives wrapped in InvocationTargetException.
		action.getClass().getMethod(method).invoke(action);
		return response.getContentAsString();
	}

	/** A new option saved as the form does: prepareSave, the bound name, save. */
	private static Long save(String name, String... params) throws Exception {
		// prepareSave runs with the parent and type parameters before the name is set on its
		// model; the id is read only after save has stored it.
		HttpTreeOptionAction action = (HttpTreeOptionAction) TestContext.getBean("httpTreeOptionAction");
		runAction(action, "prepareSave", params);
		action.getModel().setName(name);
		action.save();
		return action.getModel().getId();
	}

	/**
	 * Joins the "text" of each node, each followed by ';', e.g. "电脑;打印机;".
	 */
	private static String names(String json) {
		StringBuilder names = new StringBuilder();
		for (Object node : JSONArray.fromObject(json)) {
			names.append(((JSONObject) node).getString("text")).append(';');
		}
		return names.toString();
	}

	@Test
	public void aTwoLevelTreeIsBuiltMovedAndPruned() throws Exception {
		HttpTreeOptionTableManager table = (HttpTreeOptionTableManager) TestContext.getBean("httpTreeOptionTableManager");
		// A node saved without parentId becomes the root that getRootId returns for the type.
		Long root = save("设备类别", "optionType", "sblb");
		assertEquals(root.longValue(), table.getRootId("sblb"));
		Long a = save("电脑", "parentId", root.toString(), "optionType", "sblb");
		save("打印机", "parentId", root.toString(), "optionType", "sblb");
		Long a1 = save("笔记本", "parentId", a.toString(), "optionType", "sblb");
		HttpTreeOptionAction action = (HttpTreeOptionAction) TestContext.getBean("httpTreeOptionAction");
		JSONArray top = JSONArray.fromObject(runAction(action, "treeLoad", "parentId", root.toString()));
		// Children come in creation order; 电脑 has the child 笔记本, so it is not a leaf.
		assertEquals("电脑;打印机;", names(top.toString()));
		assertEquals(false, top.getJSONObject(0).getBoolean("leaf"));

		JSONObject form = JSONObject.fromObject(runAction(action, "loadForm", "id", a1.toString()));
		// loadForm answers with a JSON object whose "data" holds the node's fields, including its
		// parent id.
		assertEquals(a.longValue(), form.getJSONObject("data").getLong("parentId"));

		// After 电脑 moves down, sorting the root's children by sequenceNumber ascending puts 打印机
		// first.
		table.moveDownOrgUnit(a.toString());
		Map<String, List<String>> grid = new HashMap<String, List<String>>();
		grid.put("parm_s_parentId", Arrays.asList(root.toString()));
		grid.put("grid_sort_sequenceNumber", Arrays.asList("asc"));
		JSONArray rows = JSONObject.fromObject(table.findOptionTableList(grid)).getJSONArray("rows");
		assertEquals("打印机", rows.getJSONObject(0).getString("name"));

		// Deleting 电脑 also removes its child 笔记本, and only 打印机 stays under the root.
		table.deleteOptionByIds(a.toString());
		ObjectDao objectDao = (ObjectDao) TestContext.getBean("objectDao");
		assertNull(objectDao.getByProperty("HttpTreeOption", "id", a1));
		assertEquals("打印机;", names(runAction(action, "treeLoad", "parentId", root.toString())));
	}
}
