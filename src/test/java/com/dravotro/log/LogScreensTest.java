/*
 * Tests the log screens against real rows saved through objectDao. Each test saves its rows under
 * an operation type of its own and filters on that type, so rows from other tests do not change
 * its counts or pages. deleteAllLog, however, empties the whole table. The table and grid calls
 * take request parameters as a map from name to a list of values, which the params helper builds,
 * and the tests check the paging and sorting each format applies.
 */
package com.dravotro.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dravotro.TestContext;
import com.dravotro.log.action.LogAction;
import com.dravotro.log.dwr.table.LogTableManager;
import com.dravotro.log.model.Log;
import com.dravotro.tools.hibernate.ObjectDao;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONObject;

import org.apache.struts2.ServletActionContext;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

import com.opensymphony.xwork2.ActionContext;

/** The log screens: the JMesa log table, the grid query, deleting and showing log entries. */
public class LogScreensTest {

	/**
	 * The beans are looked up on each call rather than held in fields.
	 */
	private static ObjectDao objectDao() throws Exception {
		return (ObjectDao) TestContext.getBean("objectDao");
	}

	private static LogTableManager manager() throws Exception {
		return (LogTableManager) TestContext.getBean("logTableManager");
	}

	/** Saves one log row per user id, all with the given operation type; returns their ids. */
	private static Long[] saveLogs(String operationType, String... userIds) throws Exception {
		// Each id is read after save, which fills in the generated id on the Log.
		Long[] ids = new Long[userIds.length];
		for (int i = 0; i < userIds.length; i++) {
			Log log = new Log();
			log.setUserId(userIds[i]);
			log.setOperationType(operationType);
			objectDao().save(log);
			ids[i] = log.getId();
		}
		return ids;
	}

	/**
	 * Takes name, value pairs and wraps each value in a one-element list; an odd number of
	 * arguments throws ArrayIndexOutOfBoundsException on the last name.
	 */
	private static Map<String, List<String>> params(String... keysAndValues) {
		Map<String, List<String>> params = new HashMap<String, List<String>>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			params.put(keysAndValues[i], Arrays.asList(keysAndValues[i + 1]));
		}
		return params;
	}

	@Test
	public void theLogTableRendersTheRequestedPageSortedOnAColumn() throws Exception {
		saveLogs("table", "u_c", "u_a", "u_d", "u_b", "u_e");
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/oa/dwr/call");
		request.setContextPath("/oa");
		// The jmesaTable prefix is the table id: _f_ filters on a column, _s_1_ sorts userId
		// descending, _mr_ sets 2 rows a page, and _p_ asks for page 2.
		String html = manager().getLogTableList(params("jmesaTable_f_operationType", "table",
				"jmesaTable_s_1_userId", "desc", "jmesaTable_mr_", "2", "jmesaTable_p_", "2"),
				request, new MockHttpServletResponse());
		assertTrue(html.contains("用户姓名"));
		// descending, 2 rows a page: u_e u_d | u_c u_b | u_a
		int c = html.indexOf(">u_c<");
		assertTrue(c > 0 && html.indexOf(">u_b<") > c);
		// Rows from pages 1 and 3 must be absent.
		assertFalse(html.contains(">u_d<") || html.contains(">u_a<"));
	}

	@Test
	public void findLogsFiltersAndPages() throws Exception {
		saveLogs("grid", "g_1", "g_2", "g_3");
		// Sorted ascending the rows are g_1, g_2, g_3; with page size 1, start 1 selects the
		// second of them, g_2, while totalResults still counts all three filtered rows.
		JSONObject page = JSONObject.fromObject(manager().findLogs(params("grid_filter_operationType_string",
				"grid", "grid_sort_userId", "asc", "grid_page_start", "1", "grid_page_size", "1")));
		assertEquals(3, page.getInt("totalResults"));
		assertEquals(1, page.getJSONArray("rows").size());
		assertEquals("g_2", page.getJSONArray("rows").getJSONObject(0).getString("userId"));
		// Without paging parameters, and with all rows sharing one operationType, the second sort
		// key, userId descending, decides the order and puts g_3 first.
		page = JSONObject.fromObject(manager().findLogs(params("grid_filter_operationType_string", "grid",
				"grid_sort_operationType", "asc", "grid_sort_userId", "desc")));
		assertEquals("g_3", page.getJSONArray("rows").getJSONObject(0).getString("userId"));
	}

	@Test
	public void deleteByIdsRemovesJustThoseRowsAndDeleteAllRemovesTheRest() throws Exception {
		Long[] ids = saveLogs("delete", "d_1", "d_2", "d_3");
		// Ids are joined with semicolons; removing the first and third ids deletes d_1 and d_3 and
		// leaves d_2.
		manager().deleteLogByIds(ids[0] + ";" + ids[2]);
		assertEquals(Arrays.asList("d_2"), objectDao().findByHql(
				"select po.userId from Log po where po.operationType = 'delete'"));
		// deleteAllLog removes every log row, including rows saved by other tests.
		manager().deleteAllLog();
		assertEquals(0, objectDao().countObject("Log"));
	}

	@Test
	public void loadShowsOneLogEntry() throws Exception {
		Long[] ids = saveLogs("load", "l_1");
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.addParameter("id", ids[0].toString());
		// load gets its id only from the request in ServletActionContext, so a new ActionContext
		// holding that request is installed before the action is fetched.
		ActionContext.setContext(new ActionContext(new HashMap<String, Object>()));
		ServletActionContext.setRequest(request);
		LogAction action = (LogAction) TestContext.getBean("logAction");
		assertEquals("success", action.load());
		assertEquals("l_1", action.getLog().getUserId());
		ServletActionContext.setRequest(new MockHttpServletRequest());
		// The action is looked up again for a request without an id; load still leaves a Log, one
		// whose id is null.
		action = (LogAction) TestContext.getBean("logAction");
		action.load();
		assertNull(action.getLog().getId());
	}
}
