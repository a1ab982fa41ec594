/*
 * Builds one page of grid data. It turns request parameters into an HQL where clause over the
 * alias po, adds sort, filter and search conditions, asks ObjectDao for a count and one page of
 * rows, and serializes the result to JSON. getObjectList reads list-valued parameters with grid_
 * prefixed keys through parserMapToSQL, getSearchFieldSql and getFilterFieldSql. getObjectList2
 * reads single-valued start, limit, sort, query and filter[i] keys. The check helpers match field
 * names, order terms, numbers and id lists against patterns, and quoted values have their single
 * quotes doubled. getDistinctProperty separately lists up to 50 distinct values of one field.
 */
package com.dravotro.component.grid;

import com.dravotro.tools.Date.DateTools;
import com.dravotro.tools.hibernate.ObjectDao;
import com.dravotro.tools.json.JsonPropertyFilter;
import com.dravotro.tools.string.StringTools;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.json.JSONObject;
import net.sf.json.JsonConfig;
import net.sf.json.util.PropertyFilter;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;
import org.hibernate.Query;
import org.springframework.util.Assert;
import org.springframework.util.ReflectionUtils;

public class GridManager {
	/**
	 * These keys and prefixes are public and not final, so any code can reassign them and change
	 * which request parameters every later call reads.
	 */
	public static String GRID_MAPPARAM_FILTER_PREFIX = "grid_filter_";
	public static String GRID_MAPPARAM_SORT_PREFIX = "grid_sort_";
	public static String GRID_PAGE_START = "grid_page_start";
	public static String GRID_PAGE_SIZE = "grid_page_size";
	public static String GRID_MAPPARAM_SORT_KEY = "grid_mapparam_sort";
	public static String GRID_MAPPARAM_FILTER_KEY = "grid_mapparam_filter";
	
	/**
	 * Used as a prefix by getParamFromView and, joined with selectedIds, as a key by
	 * getObjectList.
	 */
	public static final String GRID_HIDDEN_PARAM_PREFIX = "parm_s_";
	
	public static String GRID_MAPPARAM_SEARCH_PREFIX = "grid_search_";
	public static String GRID_MAPPARAM_SEARCH_FIELDS_KEY = "grid_search_fields";
	public static String GRID_MAPPARAM_SEARCH_QUERY_KEY = "grid_search_query";
	public static String GRID_MAPPARAM_FILTER_FIELDS_KEY = "grid_uxFilter_fields";
	public static String GRID_MAPPARAM_FILTER_QUERY_KEY = "grid_uxFilter_query";
	
	/**
	 * Must be set before any query method runs; while it is null, counting or fetching throws
	 * NullPointerException.
	 */
	private ObjectDao objectDao;
	
	public void setObjectDao(ObjectDao objectDao) {
		this.objectDao = objectDao;
	}
	
	/**
	 * filterProperties only shapes the JSON output; getObjectList receives it but does not read
	 * it.
	 */
	public String renderGrid(Map<String, List<String>> parameterMap, String poClass, String sql, String[] filterProperties){
		Map<String, Object> map = getObjectList(parameterMap, poClass, sql, filterProperties);
		Integer totalResults = (Integer)map.get("totalResults");
		List list = (List)map.get("list");
		String selectSqlWhereCondition = (String)map.get("selectSqlWhereCondition");
		return converJsonString(totalResults, list, selectSqlWhereCondition, filterProperties);
	}
	
	public String renderGrid2 (Map<String, String> parameterMap, String poClass, String sql, String[] filterProperties){
		Map<String, Object> map = getObjectList2(parameterMap, poClass, sql, filterProperties);
		Integer totalResults = (Integer)map.get("totalResults");
		List list = (List)map.get("list");
		String selectSqlWhereCondition = (String)map.get("selectSqlWhereCondition");
		return converJsonString(totalResults, list, selectSqlWhereCondition, filterProperties);
	}
	
	/**
	 * 获取object list
	 * @param parameterMap
	 * @param poClass
	 * @param sql
	 * @param filterProperties
	 * @return
	 */
	
	@SuppressWarnings("unchecked")
	public Map<String, Object> getObjectList (Map<String, List<String>> parameterMap, String poClass, String sql, String[] filterProperties){
		// Spring Assert.hasText throws IllegalArgumentException when poClass is null or blank.
		Assert.hasText(poClass);
		sql = StringUtils.defaultIfEmpty(sql, "");
		// Taken from the caller's condition before any grid filter is appended, so the
		// selected-ids clause can reuse it. For example, "WHERE po.type=2" becomes " po.type=2".
		String baseCondition = sql.trim().replaceFirst("(?i)^where\\b", "");
		
		int start = 0;		// 默认显示第一个数据
		int pageSize = 20;	// 默认显示20条数据
		String orderStr = "";
		String filterSqlStr = "";
		String searchSql = "";
		String filterSql = "";
		String selectedIds = "";
		
		// A blank condition gets "where 1=1 " so that every later " and ..." append still yields a
		// valid clause.
		if (StringUtils.isBlank(sql)){
			sql = "where 1=1 ";
		}
		
		if (parameterMap != null){
			Map<String, String> paramSqlMap = parserMapToSQL(parameterMap);
			
			// Only the first value of parm_s_selectedIds is used.
			List<String> selectedIdList = parameterMap.get(GridManager.GRID_HIDDEN_PARAM_PREFIX + "selectedIds");
			if(null != selectedIdList && selectedIdList.size() > 0) {
				selectedIds = parameterMap.get(GridManager.GRID_HIDDEN_PARAM_PREFIX + "selectedIds").get(0);
			}
			
			orderStr = paramSqlMap.get(GRID_MAPPARAM_SORT_KEY);				// 获取排序条件
			filterSqlStr = paramSqlMap.get(GRID_MAPPARAM_FILTER_KEY);		// 获取过滤条件
			
			List<String> pageStart = parameterMap.get(GRID_PAGE_START);		// 获取显示的起始位置
			// isNumeric rejects signs and decimals, so "-5" keeps the default 0. A digit string
			// too long for an int makes Integer.valueOf throw NumberFormatException.
			if (pageStart != null && pageStart.size() > 0 && StringUtils.isNotBlank(pageStart.get(0)) && StringUtils.isNumeric(pageStart.get(0))){	
				start = Integer.valueOf(pageStart.get(0));		
			}
			
			List<String> pageSizeStr = parameterMap.get(GRID_PAGE_SIZE);	// 获取显示的条数
			if (pageSizeStr != null && pageSizeStr.size() > 0 && StringUtils.isNotBlank(pageSizeStr.get(0)) && StringUtils.isNumeric(pageSizeStr.get(0))){
				pageSize = Integer.valueOf(pageSizeStr.get(0));
			}
			
			searchSql = getSearchFieldSql(parameterMap);
			filterSql = getFilterFieldSql(parameterMap);
		}
		
		// Conditions are ANDed in a fixed order: column filters, then quick search, then uxFilter.
		if (StringUtils.isNotBlank(filterSqlStr)){
			sql += " and " + filterSqlStr;	// 过滤条件
		}
		if (StringUtils.isNotBlank(searchSql)) {
			sql += " and " + searchSql;		// 搜索条件
		}
		if (StringUtils.isNotBlank(filterSql)) {
			sql += " and " + filterSql;		// 过滤条件
		}
		
		if (StringUtils.isNotBlank(sql)) {
			String tempSql = sql.trim().toLowerCase();
			// A caller condition given without the keyword is prefixed here. For example, "po.a=1
			// and (...)" becomes " where po.a=1 and (...)".
			if(!tempSql.startsWith("where")) {
				sql = " where " + sql;
			}
		}
		// 在页面用户手动选中记录同时是显示的过滤记录之外的
		// 也需要加入到合并集中来
		if (StringUtils.isNotBlank(selectedIds)) {
			// AND binds tighter than OR, so the clause reads (full condition) or (base condition
			// and po.id in list). Selected rows that meet the caller's base condition therefore
			// stay in the result even when grid filters exclude them. Example: base "po.type=2",
			// ids "'a','b'".
			sql += " or (" + (StringUtils.isBlank(baseCondition) ? "1=1" : baseCondition) + ") and po.id in(" + checkIds(selectedIds) + ") ";
		}
		
		// Count and page use the same where clause; orderStr only affects the page query.
		int totalResults = objectDao.countObjectBySql(poClass, sql);	//计算数据量
		List list = objectDao.findBySql(poClass, sql, start, pageSize, orderStr);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("totalResults", totalResults);
		map.put("list", list);
		// The final where clause is returned so the client can send it back to other calls.
		map.put("selectSqlWhereCondition", sql);
		return map;
	}
	
	/**
	 * 获取object list
	 * @param parameterMap
	 * @param poClass
	 * @param sql
	 * @param filterProperties
	 * @return
	 */
	public Map<String, Object> getObjectList2 (Map<String, String> parameterMap, String poClass, String sql, String[] filterProperties){
		// Same flow as getObjectList for single-valued parameters, but without the selected-ids
		// union.
		Assert.hasText(poClass);
		sql = StringUtils.defaultIfEmpty(sql, "");
		
		int start = 0;		// 默认显示第一个数据
		int pageSize = 20;	// 默认显示20条数据
		String orderStr = "";
		String filterSqlStr = "";
		String searchSql = "";
		String filterSql = "";
		String selectedIds = "";
		
		if (StringUtils.isBlank(sql)){
			sql = "where 1=1 ";
		}
		
		if (parameterMap != null){
			
			String sort = parameterMap.get("sort");		// 获取排序条件
			if(StringUtils.isNotBlank(sort)) {
				// sort is expected as "field;direction". "name;desc" becomes "name desc", and '&'
				// turns into a comma, so "name&age;asc" becomes "name,age asc". A value without
				// ';' throws ArrayIndexOutOfBoundsException.
				orderStr = sort.split(";")[0] + " " + sort.split(";")[1];
				orderStr=checkOrder(orderStr.replaceAll("&", ","));
			}
			
			String pageStart = parameterMap.get("start");// 获取显示的起始位置
			if (pageStart != null && StringUtils.isNotBlank(pageStart) && StringUtils.isNumeric(pageStart)){	
				start = Integer.valueOf(pageStart.toString());
			}
			
			String pageSizeStr = parameterMap.get("limit");			// 获取显示的条数
			if (pageSizeStr != null && StringUtils.isNotBlank(pageSizeStr) && StringUtils.isNumeric(pageSizeStr)){
				pageSize = Integer.valueOf(pageSizeStr.toString());
			}
			
			searchSql = getSearchSql(parameterMap);
			filterSqlStr = getFilterSql(parameterMap);
		}
		
		if (StringUtils.isNotBlank(filterSqlStr)){
			sql += " and " + filterSqlStr;	// 过滤条件
		}
		if (StringUtils.isNotBlank(searchSql)) {
			sql += " and " + searchSql;		// 搜索条件
		}
		if (StringUtils.isNotBlank(filterSql)) {
			sql += " and " + filterSql;		// 过滤条件
		}
		
		if (StringUtils.isNotBlank(sql)) {
			String tempSql = sql.trim().toLowerCase();
			if(!tempSql.startsWith("where")) {
				sql = " where " + sql;
			}
		}
		
		int totalResults = objectDao.countObjectBySql(poClass, sql);	//计算数据量
		List list = objectDao.findBySql(poClass, sql, start, pageSize, orderStr);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("totalResults", totalResults);
		map.put("list", list);
		map.put("selectSqlWhereCondition", sql);
		return map;
	}
	
	/**
	 * Scans filter[0][field], filter[1][field] and so on, and stops at the first blank field name,
	 * so a gap in the numbering ends the scan. Each entry becomes po.field like '%value%'. Entries
	 * are joined with and, without surrounding parentheses. Example: field name, value O'Neil
	 * gives po.name like '%O''Neil%'.
	 */
	private String getFilterSql(Map<String, String> parameterMap) {
		String returnValue = "";
		int i = 0;
		while (true) {
			String field = parameterMap.get("filter[" + i + "][field]");
			if(StringUtils.isBlank(field)) {
				return returnValue;
			}
			String value = parameterMap.get("filter[" + i + "][data][value]");
			if(StringUtils.isNotBlank(returnValue)) {
				returnValue += " and po." + checkName(field) + " like '%" + escapeValue(value) + "%'";
			} else {
				returnValue += "po." + checkName(field) + " like '%" + escapeValue(value) + "%'";
			}
			i++;
		}
	}

	/**
	 * 将object List 转换从json String 返回给展示层
	 * @param totalResults
	 * @param rows
	 * @param sql
	 * @param filterProperties
	 * @return
	 */
	public String converJsonString(Integer totalResults, List rows, String sql, String[] filterProperties) {
		// The JsonPropertyFilter built from filterProperties is applied by json-lib while it
		// serializes each row.
		JsonConfig config = new JsonConfig();
		PropertyFilter propertyFilter = new JsonPropertyFilter(filterProperties);
		config.setJsonPropertyFilter(propertyFilter);
		Map map =new HashMap();
		// The keys mirror the map from getObjectList, except that list is renamed rows. A null
		// totalResults throws NullPointerException here.
		map.put("totalResults", totalResults.intValue());
		map.put("rows",rows);
		map.put("selectSqlWhereCondition",sql);
		JSONObject jsonObject =  JSONObject.fromObject(map,config);
		String dd= jsonObject.toString();
		return dd;
	}
	
	/*
	 * 截取form中隐藏控件中的参数收集到一个map中
	 */
	public Map<String, String> getParamFromView (Map<String, List<String>> parameterMap){
		Map<String, String> paramMap = new HashMap<String, String>();
		if (parameterMap != null){
			String keyName, keyPrefix = GRID_HIDDEN_PARAM_PREFIX;		// 前缀
			int strIndexOf;
			keyName = null;
			Iterator<Map.Entry<String, List<String>>> iterator = parameterMap.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, List<String>> current = iterator.next();
				keyName = current.getKey();
				
				if (StringUtils.isNotEmpty(keyName)){
					strIndexOf = keyName.indexOf(keyPrefix);
					if (strIndexOf >= 0){
						strIndexOf += keyPrefix.length();
						List<String> valueArray = current.getValue();
						String value = valueArray.get(0);
					
						paramMap.put(keyName.substring(strIndexOf), value);
					}
				}
			}
		} else {
			paramMap = null;
		}
		return paramMap;
	}
	
	/**
	 * 根据parameterMap 解析key条件
	 * @param parameterMap
	 * @return
	 */
	public Map<String, String> parserMapToSQL(Map<String, List<String>> parameterMap) {
		Map<String, String> paramSqlMap = new HashMap<String, String>();
		String orderStr = "";
		String filterStr = "";
		
		if (parameterMap != null){
			String keyName, keyPrefix;
			List<String> valueArray;
			
			Iterator<Map.Entry<String, List<String>>> iterator = parameterMap.entrySet().iterator();
			
			while (iterator.hasNext()) {
				Map.Entry<String, List<String>> currentEntry = iterator.next();
				keyName = currentEntry.getKey();	
				if(keyName.startsWith(GRID_MAPPARAM_SORT_PREFIX)) {
					valueArray = currentEntry.getValue();
					if (valueArray == null || valueArray.size() <= 0){
						continue;
					}
					keyPrefix = GRID_MAPPARAM_SORT_PREFIX;
					String orderField = keyName.substring(keyPrefix.length());
					orderStr = StringTools.uniteTwoStringBySemicolon(orderStr,checkOrder(orderField + " " + valueArray.get(0)), ", ");
				}
				if (keyName.startsWith(GRID_MAPPARAM_FILTER_PREFIX)) {	
					valueArray = currentEntry.getValue();
					if (valueArray == null || valueArray.size() <= 0){
						continue;
					}
					keyPrefix = GRID_MAPPARAM_FILTER_PREFIX;
					String filterKey = keyName.substring(keyPrefix.length());
					// Splits on underscores, so the field name here cannot itself contain '_'.
					// Trace for "age_numeric_gt": endIndex 3 gives "age", then 4..11 gives
					// "numeric", then endIndex -1 runs to the end and gives "gt", which becomes
					// ">=".
					int beginIndex = 0, endIndex = StringUtils.indexOf(filterKey, "_");
					String filedName = getParamName(beginIndex, endIndex, filterKey);
					beginIndex = endIndex + 1;
					endIndex = StringUtils.indexOf(filterKey, "_", endIndex + 1);
					String type = getParamName(beginIndex, endIndex, filterKey);
					beginIndex = endIndex + 1;
					endIndex = StringUtils.indexOf(filterKey, "_", endIndex + 1);
					String comparison = getParamName(beginIndex, endIndex, filterKey);
					comparison = convertComparison(comparison);
					
					String value = valueArray.get(0);
					String temFilterSql = "po." + checkName(filedName);
					// String types, and any comparison other than gt, lt or eq, fall back to a
					// like match. Dates are quoted, and other types must pass checkNumber.
					// Operators carry no spaces, so value 30 gives "po.age>=30".
					if("string".equals(type) || comparison == null) {
						temFilterSql += " like '%" + escapeValue(value) + "%'";
					}else if("date".equals(type)) {
						temFilterSql += comparison + "'" + escapeValue(value) + "'";
					} else {
						temFilterSql += comparison + checkNumber(value);
					}
					filterStr = StringTools.uniteTwoStringBySemicolon(filterStr, temFilterSql, " and ");
				}
			}
		}
		if(StringUtils.isNotBlank(filterStr)) {
			// Parentheses keep the and-joined group intact when the caller ANDs it into a larger
			// clause.
			filterStr = "(" + filterStr + ")";
		}
		
		paramSqlMap.put(GRID_MAPPARAM_SORT_KEY, orderStr);
		paramSqlMap.put(GRID_MAPPARAM_FILTER_KEY, filterStr);
		return paramSqlMap;
	}

	/**
	 * Each grid_search_fields value is a bracketed list of quoted names such as ["name","code"].
	 * The outer brackets are stripped, the rest is split on commas, and each name loses its first
	 * and last character, giving name and code. Each name adds po.name like '%q%', joined with or.
	 * Only the first query value is used.
	 */
	private String getSearchFieldSql(Map<String, List<String>> parameterMap) {
		String searchStr = "";
		List<String> fieldsList = parameterMap.get(GRID_MAPPARAM_SEARCH_FIELDS_KEY);
		List<String> queryList = parameterMap.get(GRID_MAPPARAM_SEARCH_QUERY_KEY);
		if(queryList == null) return searchStr;
		String query = queryList.get(0);
		if (query != null) {
			if (StringUtils.isNotBlank(query)){
				String fieldsStr;
				for (Iterator iterator = fieldsList.iterator(); iterator.hasNext();) {
					fieldsStr = (String)iterator.next();
					if (!StringUtils.isNotBlank(fieldsStr)){
						continue;
					}
					// 去掉首尾括号后按逗号拆分字段名
					fieldsStr = fieldsStr.substring(1, fieldsStr.length() - 1);
					String fieldsArr[] = fieldsStr.split(",");
					for (int i = 0; i < fieldsArr.length; i++) {
						String fields = fieldsArr[i];
						if (!StringUtils.isNotBlank(fields)){
							continue;
						}
						fields = fields.substring(1, fields.length() - 1);
						String temFilterSql = "po." + checkName(fields);
						temFilterSql += " like '%" + escapeValue(query) + "%'";
						searchStr = StringTools.uniteTwoStringBySemicolon(searchStr, temFilterSql," or ");
					}

				}

			}
		}
		if(StringUtils.isNotBlank(searchStr)) {
			searchStr = "(" + searchStr + ")";
		}
		return searchStr;
	}
	
	/**
	 * Needs both query and search_field. search_field is split on ';', so "name;code" with query x
	 * gives "(po.name like '%x%' or po.code like '%x%')". Blank segments are skipped.
	 */
	private String getSearchSql(Map<String, String> parameterMap) {
		String returnValue = "";
		String queryParam = parameterMap.get("query");
		String searchFields = parameterMap.get("search_field");
		if(StringUtils.isNotBlank(queryParam) && StringUtils.isNotBlank(searchFields)) {
			for(int i = 0; i < searchFields.split(";").length; i++) {
				String searchField = searchFields.split(";")[i];
				if(StringUtils.isNotBlank(searchField)) {
					if(StringUtils.isBlank(returnValue)) {
						returnValue += "po." + checkName(searchField) + " like '%" + escapeValue(queryParam) + "%'";
					} else {
						returnValue += " or po." + checkName(searchField) + " like '%" + escapeValue(queryParam) + "%'";
					}
				}
			}
		}
		if(StringUtils.isNotBlank(returnValue)) {
			returnValue = "(" + returnValue + ")";
		}
		return returnValue;
	}
	
	/**
	 * 处理uxfilter 过滤条件
	 * @param parameterMap
	 * @return
	 */
	private String getFilterFieldSql(Map<String, List<String>> parameterMap) {
		String searchStr = "";
		List<String> fieldsList = parameterMap.get(GRID_MAPPARAM_FILTER_FIELDS_KEY);
		List<String> queryList = parameterMap.get(GRID_MAPPARAM_FILTER_QUERY_KEY);
		if(queryList == null) return searchStr;
		boolean isDate = false;
		String query = queryList.get(0);
		if (query != null) {
			if (StringUtils.isNotBlank(query)){
				String fieldsStr;
				for (Iterator iterator = fieldsList.iterator(); iterator.hasNext();) {
					fieldsStr = (String)iterator.next();
					if (!StringUtils.isNotBlank(fieldsStr)){
						continue;
					}
					fieldsStr = fieldsStr.substring(1, fieldsStr.length() - 1);
					String fieldsArr[] = fieldsStr.split(",");
					for (int i = 0; i < fieldsArr.length; i++) {
						String fields = fieldsArr[i];
						if (!StringUtils.isNotBlank(fields)){
							continue;
						}
						fields = fields.substring(1, fields.length() - 1);
						Field field = null;
						if(field != null) {
							if("class java.util.Date".equals(field.getGenericType().toString())) {
								isDate = true;
							}
						}
						if(isDate) {
							searchStr = getDateSql(query, fields);
						} else {
							String temFilterSql = "po." + checkName(fields);
							temFilterSql += " like '%" + escapeValue(query) + "%'";
							searchStr = StringTools.uniteTwoStringBySemicolon(searchStr, temFilterSql," or ");
						}
					}

				}

			}
		}
		if(StringUtils.isNotBlank(searchStr)) {
			searchStr = "(" + searchStr + ")";
		}
		return searchStr;
	}
	
	/**
	 * Input must be "year-month". It is split on '-'; DateTools supplies the upper bound, and
	 * "-01" is appended for the lower bound, giving po.f <= 'upper' and po.f >= 'year-month-01'.
	 * Input without '-' throws ArrayIndexOutOfBoundsException.
	 */
	private String getDateSql(String yearAndMonth, String fields) {
		String[] dateArr = yearAndMonth.split("-");
		String lastDate = DateTools.getDefaultDayByDate(dateArr[0], dateArr[1]);
		String sql = "po." + fields + " <= '" + lastDate + "' and po." + fields + " >= '" + yearAndMonth + "-01'";
		return sql;
	}
	
	/**
	 * An endIndex of -1 means "to the end of the string", so the last segment needs no trailing
	 * underscore. beginIndex -1 returns null. Example: ("age_numeric_gt", 12, -1) gives "gt".
	 */
	private String getParamName (int beginIndex, int endIndex, String paramNames){
		String paramName = null;
		if(endIndex == -1) {
			endIndex = paramNames.length();
		}
		if((beginIndex != -1) && (endIndex <= paramNames.length())) {
			paramName = paramNames.substring(beginIndex, endIndex);
		}
		return paramName;
	}
	
	/**
	 * gt and lt map to the inclusive operators >= and <=. Any other code returns null, which makes
	 * parserMapToSQL use a like match instead.
	 */
	private String convertComparison(String comparison) {
		if("gt".equals(comparison)) {
			return ">=";
		} else if ("lt".equals(comparison)) {
			return "<=";
		} else if ("eq".equals(comparison)) {
			return "=";
		} else {
			return null;
		}
	}
	
	/**
	 * 获取过滤的对象数据信息
	 * @param className
	 * @param parameterMap
	 * @param sql
	 * @return
	 */
	public Set<String[]> getDistinctProperty (Class className, Map<String, List<String>> parameterMap, String sql) {
		Set<String[]> propertyList = new LinkedHashSet<String[]>();
		propertyList.add(new String[]{"",""});
		boolean isDate = false;
		List<String> fieldsList = parameterMap.get(GRID_MAPPARAM_FILTER_FIELDS_KEY);
		if (fieldsList == null || fieldsList.size() <= 0){
			return propertyList;
		}
		
		String fieldsStr = fieldsList.get(0);

		if (!StringUtils.isNotBlank(fieldsStr)){
			return propertyList;
		}
		if(fieldsStr.indexOf("[\"") != -1) {
			fieldsStr = fieldsStr.substring(2, fieldsStr.length() - 2);
		}
		Field field = ReflectionUtils.findField(className, fieldsStr);
		if(field != null) {
			if("class java.util.Date".equals(field.getGenericType().toString())) {
				isDate = true;
			}
		}
		Query q = objectDao.getHibernateSession().createQuery("select DISTINCT " + checkName(fieldsStr) + " from " + className.getSimpleName() + " as po " + sql);
		// Caps the list at 50 distinct values.
		q.setMaxResults(50);
		List list = q.list();

		for (Iterator iter = list.iterator(); iter.hasNext();) {
			if(isDate) {
				Date date = (Date)iter.next();
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM");
				String dateStr = dateFormat.format(date);
				// Many dates share a month, so each yyyy-MM string is added once. The set cannot
				// do this on its own because arrays compare by identity.
				if(!isSameDate(propertyList, dateStr)) {
					String[] propertyArr = new String[] { dateStr };
					propertyList.add(propertyArr);
				}
			}else {
				// ObjectUtils.toString turns null into "", which the blank check then drops.
				// Non-date values rely on DISTINCT for uniqueness.
				String value = ObjectUtils.toString(iter.next());
				if (StringUtils.isNotBlank(value)) {
					String[] propertyArr = new String[] { value };
					propertyList.add(propertyArr);
				}
			}
		}

		return propertyList;
	}
	
	/**
	 * Doubles single quotes so the value stays inside its quoted literal, e.g. O'Neil becomes
	 * O''Neil. A null input is returned as null.
	 */
	private static String escapeValue(String value) {
		return value == null ? null : value.replace("'", "''");
	}
	
	private static String checkName(String name) {
		// Requires a letter or underscore, then word characters or dots. "dept.name" passes; "name
		// desc" and "a;b" throw.
		if (name == null || !name.matches("[A-Za-z_][\\w.]*")) {
			throw new IllegalArgumentException("Invalid field name");
		}
		return name;
	}
	
	private static String checkNumber(String value) {
		// Accepts an optional minus sign, digits and an optional fraction, with surrounding
		// spaces. "1e3" and ".5" throw.
		if (value == null || !value.matches("\\s*-?\\d+(\\.\\d+)?\\s*")) {
			throw new IllegalArgumentException("Invalid number");
		}
		return value;
	}
	
	private static String checkOrder(String order) {
		// Each comma-separated part must be a name, optionally followed by asc or desc in any
		// case. Blank parts are skipped, so "name desc, age" passes.
		for (String part : order.split(",")) {
			if (StringUtils.isNotBlank(part) && !part.trim().matches("[A-Za-z_][\\w.]*(\\s+(?i:asc|desc))?")) {
				throw new IllegalArgumentException("Invalid order");
			}
		}
		return order;
	}
	
	private static String checkIds(String ids) {
		// Accepts a comma list whose items are either bare tokens or single-quoted tokens of word
		// characters and hyphens, such as "3,4" or "'a-1', 'b2'".
		if (!ids.matches("\\s*('[\\w-]*'|[\\w-]+)(\\s*,\\s*('[\\w-]*'|[\\w-]+))*\\s*")) {
			throw new IllegalArgumentException("Invalid id list");
		}
		return ids;
	}
	
	/**
	 * Linear scan comparing only the first element of each array, including the leading blank
	 * entry.
	 */
	private boolean isSameDate(Set<String[]> dateList, String date) {
		for(Iterator iterator = dateList.iterator();iterator.hasNext();){
			String[] dateArr = (String[]) iterator.next();
			if(dateArr[0].equals(date)) {
				return true;
			}
		}
		return false;
	}
}
