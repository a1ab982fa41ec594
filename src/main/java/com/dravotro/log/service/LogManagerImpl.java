/*
 * Implements LogManager on top of ObjectDao and names the entity by its simple name "Log". Besides
 * plain create, read and delete calls, it builds audit records from a Spring Security
 * Authentication. It also answers grid queries: request parameters become a sort clause and a
 * paging window. A count and a page are then fetched with the same empty condition and returned
 * together as one JSON string.
 */
package com.dravotro.log.service;

import com.dravotro.directory.acegi.tools.AcegiHelper;
import com.dravotro.directory.vo.LoginUserData;
import com.dravotro.log.model.Log;
import com.dravotro.tools.hibernate.ObjectDao;
import com.dravotro.tools.string.StringTools;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.json.JSONObject;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.time.FastDateFormat;
import org.springframework.security.Authentication;
import org.springframework.security.ui.WebAuthenticationDetails;

/**
 * 日志管理接口的实现类<br>
 * 
 */
public class LogManagerImpl implements LogManager {
	private ObjectDao objectDao;
	private AcegiHelper acegiHelper;

	public void setObjectDao(ObjectDao objectDao) {
		this.objectDao = objectDao;
	}

	public void setAcegiHelper(AcegiHelper acegiHelper) {
		this.acegiHelper = acegiHelper;
	}

	/**
	 * 删除日志
	 * @param log
	 */
	public void delete(Log log) {	
		objectDao.delete(log);
	}

	public List<Log> getAll() {
		return objectDao.findAllObjects(Log.class.getSimpleName());
	}

	public Log getById(String id) {
		// The id must be a decimal number within long range; otherwise Long.valueOf throws
		// NumberFormatException before any lookup.
		return (Log) objectDao.getByProperty(Log.class.getSimpleName(), "id", Long
				.valueOf(id));
	}

	public void saveOrUpdate(Log log) {
		objectDao.saveOrUpdate(log);
	}

	/**
	 * 根据ids查询日志信息
	 * 
	 * @param ids
	 * @return
	 */
	public Log getLogByIds(String ids) {
		return (Log) objectDao.getByKeyId(Log.class.getSimpleName(), ids);
	}

	/**
	 * 批量删除
	 * 
	 * @param objectPOName
	 * @param ids
	 */
	public void deleteByIds(String objectPOName, String ids) {
		objectDao.delete(objectPOName, ids);
	}

	public void deleteAll() {
		// Loads every row, then deletes them as one list through deleteLogs.
		List<Log> logs = getAll();
		deleteLogs(logs);
	}

	public void deleteLogs(List<Log> logList) {
		objectDao.deleteAll(logList);
	}

	/*
	 * 日志查询(Grid)<br> -->日志信息列表查询<br>
	 * 
	 * @param parameterMap
	 * @return
	 */
	public String findLogs(Map<String, List<String>> parameterMap) {
		// Defaults for when a parameter is absent or invalid: offset 0, 20 rows, no ordering.
		int start = 0;
		int pageSize = 20;
		String orderStr = "";
		if (parameterMap != null) {
			Set entrySet = parameterMap.entrySet();
			Iterator iter = entrySet.iterator();
			while (iter.hasNext()) {
				Map.Entry entry = (Map.Entry) iter.next();
				String keyName = (String) entry.getKey();
				// Any key that contains grid_sort_ counts as a sort request, and the field is the
				// text after its first ten characters. Key grid_sort_logDate with value desc
				// yields "logDate desc". Several fields are joined in the map's iteration order.
				if (keyName.indexOf("grid_sort_") != -1) {
					List<String> valueArray = (List<String>) entry.getValue();
					if (valueArray != null && valueArray.size() > 0) {
						String orderField = keyName
								.substring("grid_sort_"
										.length());
						// Only the first value of each key is read. A pair that fails either
						// pattern is skipped while the other sort keys still apply.
						String direction = valueArray.get(0);
						// 只允许普通字段名和asc/desc进入排序语句
						if (orderField.matches("[A-Za-z0-9_.]+") && direction != null
								&& direction.matches("(?i)\\s*(asc|desc)\\s*")) {
							// Several sort fields are joined with commas, for example "logDate asc,
							// logTime desc".
							orderStr = StringTools.uniteTwoStringBySemicolon(
									orderStr, orderField + " " + direction,
									", ");
						}
					}
				}
			}

			List<String> pageStart = parameterMap
					.get("grid_page_start");
			// isNumeric accepts digits only, so a signed value keeps the default. The blank check
			// is needed because isNumeric treats the empty string as numeric.
			if (pageStart != null && pageStart.size() > 0
					&& StringUtils.isNotBlank(pageStart.get(0))
					&& StringUtils.isNumeric(pageStart.get(0))) {
				// Digits beyond int range, such as 9999999999, make Integer.valueOf throw
				// NumberFormatException.
				start = Integer.valueOf(pageStart.get(0));
			}
			List<String> pageSizeStr = parameterMap
					.get("grid_page_size");
			if (pageSizeStr != null && pageSizeStr.size() > 0
					&& StringUtils.isNotBlank(pageSizeStr.get(0))
					&& StringUtils.isNumeric(pageSizeStr.get(0))) {
				pageSize = Integer.valueOf(pageSizeStr.get(0));
			}
		}
		// The same empty condition goes to both the count and the page query, so totalResults and
		// rows describe the same set of rows.
		String sql = "";
		// 查询总数
		int totalResults = objectDao.countObjectBySql(Log.class.getSimpleName(),
				sql);
		// 查询日志信息
		List<Log> logs = objectDao.findBySql(Log.class.getSimpleName(), sql,
				start, pageSize, orderStr);
		Map map = new HashMap();
		map.put("totalResults", totalResults);
		map.put("rows", logs);
		// Produces an object with keys totalResults and rows, and JSON-lib serializes each Log
		// through its getters.
		JSONObject jsonObject = JSONObject.fromObject(map);
		return jsonObject.toString();
	}
	
	public void writeLog(Authentication auth, String operationDescription, String operationType) {
		// Details must be WebAuthenticationDetails, which supply the remote address and session id
		// below; any other type throws ClassCastException here.
		WebAuthenticationDetails details = (WebAuthenticationDetails) auth.getDetails();
		Object principal = auth.getPrincipal();
		LoginUserData loginUserData = AcegiHelper.getUserByPrincipal(principal);
		// A principal that AcegiHelper cannot map to a user produces no record and no error.
		if (loginUserData == null) {
			return;
		}
		String userName = loginUserData.getUserFullName();
		Log log = new Log();
		// userId receives the login name and username the full name, matching the 用户ID and 用户姓名
		// grid columns.
		log.setUserId(loginUserData.getUserName());
		log.setUsername(userName);
		// FastDateFormat.getInstance returns cached, thread-safe formatters, so building one on
		// each write is cheap.
		log.setLogDate(FastDateFormat.getInstance("yyyy-MM-dd").format(Calendar.getInstance()));
		log.setLogTime(FastDateFormat.getInstance("HH:mm:ss").format(Calendar.getInstance()));
		log.setUserIP(details.getRemoteAddress());
		log.setSessionID(details.getSessionId());
		log.setOperationDescription(operationDescription);
		log.setOperationType(operationType);
		// Goes through this class's saveOrUpdate, and the id generator assigns the id when the row
		// is inserted.
		saveOrUpdate(log);
	}	
	
}
