/*
 * Checks GridManager.renderGrid over Log rows. saveLogs clears every Log and saves five rows,
 * three of login type and two of logout, and records the id of the first one. grid turns
 * alternating keys and values into the parameter map and parses the JSON reply. The tests only
 * read, so they all share these rows.
 */
package com.dravotro.component.grid;

import static org.junit.Assert.assertEquals;

import com.dravotro.TestContext;
import com.dravotro.log.model.Log;
import com.dravotro.tools.hibernate.ObjectDao;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.junit.BeforeClass;
import org.junit.Test;

/** The generic grid over Log rows saved in the MariaDB test database. */
public class GridManagerTest {
	private static GridManager gridManager;
	private static Long firstId;

	@BeforeClass
	public static void saveLogs() throws Exception {
		ObjectDao objectDao = (ObjectDao) TestContext.getBean("objectDao");
		gridManager = (GridManager) TestContext.getBean("gridManager");
		// Removing every existing Log first makes the totals depend only on the five rows saved
		// here.
		objectDao.deleteAll(objectDao.findAllObjects("Log"));
		String[][] rows = { { "zhang", Log.LOG_TYPE_LOGIN }, { "li", Log.LOG_TYPE_LOGIN },
				{ "wang", Log.LOG_TYPE_LOGIN }, { "zhao", Log.LOG_TYPE_LOGOUT }, { "o'neil", Log.LOG_TYPE_LOGOUT } };
		for (String[] row : rows) {
			Log log = new Log();
			log.setUserId(row[0]);
			log.setOperationType(row[1]);
			objectDao.save(log);
			// The id is read after save has run; only the first row's id is kept.
			if (firstId == null) {
				firstId = log.getId();
			}
		}
	}

	/**
	 * The arguments alternate key then value. An odd count throws ArrayIndexOutOfBoundsException
	 * when it reaches the last key.
	 */
	private static JSONObject grid(String... keysAndValues) {
		Map<String, List<String>> params = new HashMap<String, List<String>>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			params.put(keysAndValues[i], Arrays.asList(keysAndValues[i + 1]));
		}
		// clientType is passed in the last array, and the first test expects that property to be
		// absent from each row.
		return JSONObject.fromObject(gridManager.renderGrid(params, "Log", "", new String[] { "clientType" }));
	}

	@Test
	public void filtersSortsAndPagesTheRows() {
		// The three login rows sort by user id as li, wang, zhang. Start 1 with size 1 yields the
		// second row, wang, so start counts from 0.
		JSONObject page = grid("grid_filter_operationType_string", "登录", "grid_sort_userId", "asc",
				"grid_page_start", "1", "grid_page_size", "1");
		assertEquals(3, page.getInt("totalResults"));
		JSONArray rows = page.getJSONArray("rows");
		assertEquals(1, rows.size());
		assertEquals("wang", rows.getJSONObject(0).getString("userId"));
		assertEquals(false, rows.getJSONObject(0).has("clientType"));
	}

	@Test
	public void aFilterValueWithAQuoteFindsItsRow() {
		// The quote in the value must reach the query as data; exactly one row matches.
		assertEquals(1, grid("grid_filter_userId_string", "o'neil").getInt("totalResults"));
	}

	@Test
	public void selectedIdsAreAddedToTheFilteredRows() {
		// zhao matches one row, and the selected first id adds the zhang row, which lies outside
		// the filter, for a total of 2.
		JSONObject page = grid("grid_filter_userId_string", "zhao", "parm_s_selectedIds", firstId.toString());
		assertEquals(2, page.getInt("totalResults"));
	}
}
