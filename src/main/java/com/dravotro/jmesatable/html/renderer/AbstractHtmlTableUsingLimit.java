/*
 * JMesa table that fetches only the current page from the database. render reads JMesa's Limit for
 * filters, sorts and row range. It turns filters into "po.property like" conditions added to the
 * caller's SQL, and sorts into an order string. It counts matching rows once per limit and queries
 * the page through ObjectDao. Property names pass isPropertyName before they reach SQL, and filter
 * values have quotes and backslashes escaped.
 */
package com.dravotro.jmesatable.html.renderer;

import com.dravotro.component.grid.GridManager;
import com.dravotro.tools.hibernate.ObjectDao;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.jmesa.facade.TableFacade;
import org.jmesa.facade.TableFacadeFactory;
import org.jmesa.limit.Filter;
import org.jmesa.limit.Limit;
import org.jmesa.limit.Order;
import org.jmesa.limit.RowSelect;
import org.jmesa.limit.Sort;
import org.jmesa.web.HttpServletRequestWebContext;

/**
 * 分页的JMesa表格：分页、排序和过滤条件来自JMesa的Limit（参数名如jmesaTable_p_、jmesaTable_mr_、
 * jmesaTable_s_1_id、jmesaTable_f_name），只查询当前页的记录。<br>
 * 子类给出实体名getPoName和列initiColumns，需要时覆盖getItems。
 * 表格保存当前请求和列定义，同一实例的render依次执行。
 */
public abstract class AbstractHtmlTableUsingLimit extends AbstractHtmlTable {
	private ObjectDao objectDao;

	public void setObjectDao(ObjectDao objectDao) {
		this.objectDao = objectDao;
	}

	protected ObjectDao getObjectDao() {
		return objectDao;
	}

	/** 表格中对象的实体名。 */
	protected abstract String getPoName();

	/**
	 * 当前页的记录。
	 * @param filterCondition 属性 - 过滤值
	 * @param sortCondition 属性 - asc/desc，按排序先后
	 * @param sql 调用者给出的条件语句
	 * @param rowStart 起始行（含）
	 * @param rowEnd 结束行（不含）
	 */
	@SuppressWarnings("unchecked")
	protected Collection<Object> getItems(Map<String, String> filterCondition,
			Map<String, String> sortCondition, String sql, int rowStart, int rowEnd) {
		String sqlStr = getWhereConditionSql(filterCondition, sql);
		String orderField = getSortConditionSqlStr(sortCondition);
		// The row count is rowEnd minus rowStart. For example, start 20 and end 40 fetch 20 rows
		// starting at offset 20.
		return getObjectDao().findBySql(getPoName(), sqlStr, rowStart, rowEnd - rowStart, orderField);
	}

	/** 在条件语句sql后加上过滤条件：po.属性 like '%值%'。 */
	protected String getWhereConditionSql(Map<String, String> filterCondition, String sql) {
		// A null sql becomes "", and a null filter map returns it unchanged.
		String sqlStr = StringUtils.defaultString(sql);
		if (filterCondition == null) {
			return sqlStr;
		}
		for (Map.Entry<String, String> entry : filterCondition.entrySet()) {
			// Entries with an invalid property name or an empty value are dropped, not rejected.
			if (!isPropertyName(entry.getKey()) || StringUtils.isEmpty(entry.getValue())) {
				continue;
			}
			// 值放在引号中：单引号双写，反斜杠转义
			String value = StringUtils.replace(entry.getValue(), "\\", "\\\\");
			value = StringUtils.replace(value, "'", "''");
			String condition = "po." + entry.getKey() + " like '%" + value + "%'";
			// A blank sql starts a new "where" clause. Otherwise the condition is appended: "where
			// 1=1 " with name=abc gives "where 1=1  and po.name like '%abc%'".
			if (StringUtils.isBlank(sqlStr)) {
				sqlStr = "where " + condition;
			} else {
				sqlStr = sqlStr + " and " + condition;
			}
		}
		return sqlStr;
	}

	/** 排序语句（不含order by），如"logDate desc, logTime desc"；没有排序时为空串。 */
	protected String getSortConditionSqlStr(Map<String, String> sortCondition) {
		String orderStr = "";
		if (sortCondition == null) {
			return orderStr;
		}
		for (Map.Entry<String, String> entry : sortCondition.entrySet()) {
			// Direction is trimmed and lowercased, so "DESC " is accepted as "desc"; any other
			// value drops that entry.
			String direction = StringUtils.trimToEmpty(entry.getValue()).toLowerCase();
			if (!isPropertyName(entry.getKey()) || !(direction.equals("asc") || direction.equals("desc"))) {
				continue;
			}
			if (orderStr.length() > 0) {
				orderStr += ", ";
			}
			// Properties are written without the po. prefix. Entries are joined in map order, so
			// {logDate:desc, logTime:desc} gives "logDate desc, logTime desc".
			orderStr += entry.getKey() + " " + direction;
		}
		return orderStr;
	}

	/** 页面隐藏参数（前缀parm_s_）去掉前缀后的值，参数表为null时返回null。 */
	public Map<String, String> getParamFromView(Map<String, List<String>> parameterMap) {
		if (parameterMap == null) {
			return null;
		}
		Map<String, String> paramMap = new HashMap<String, String>();
		Iterator<Map.Entry<String, List<String>>> iterator = parameterMap.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, List<String>> current = iterator.next();
			String keyName = current.getKey();
			if (StringUtils.isNotEmpty(keyName)) {
				// The prefix may appear anywhere in the key, not only at the start. The name after
				// the prefix becomes the key, so "<prefix>deptId" maps to "deptId".
				int strIndexOf = keyName.indexOf(GridManager.GRID_HIDDEN_PARAM_PREFIX);
				// Keys with a null or empty value list are skipped; otherwise only the first value
				// is kept.
				if (strIndexOf >= 0 && current.getValue() != null && current.getValue().size() > 0) {
					paramMap.put(keyName.substring(strIndexOf + GridManager.GRID_HIDDEN_PARAM_PREFIX.length()),
							current.getValue().get(0));
				}
			}
		}
		return paramMap;
	}

	public Object render(HttpServletRequest request, Map<String, List<String>> parameterMap,
			String sql, String tableId) {
		// Passes a null response, which selects the request-only TableFacade factory below.
		return render(request, null, parameterMap, sql, tableId);
	}

	/**
	 * 表格的HTML。
	 * @param parameterMap 页面的参数（JMesa的分页、排序、过滤参数和parm_s_隐藏参数），为null时用请求参数
	 * @param sql 条件语句，如"where 1=1 "
	 * @param tableId 表格id，也是JMesa参数的前缀
	 */
	public synchronized Object render(HttpServletRequest request, HttpServletResponse response,
			Map<String, List<String>> parameterMap, String sql, String tableId) {
		// Columns are rebuilt first, since renderTable relies on the list defineColumns leaves.
		// The method is synchronized because that list and the request are shared instance state.
		defineColumns(request);
		TableFacade tableFacade = response == null ? TableFacadeFactory.createTableFacade(tableId, request)
				: TableFacadeFactory.createTableFacade(tableId, request, response);
		HttpServletRequestWebContext webContext = new HttpServletRequestWebContext(request);
		if (parameterMap != null) {
			// A supplied map replaces the request's parameters, so JMesa reads paging, sorting and
			// filtering from it.
			webContext.setParameterMap(parameterMap);
		}
		tableFacade.setWebContext(webContext);
		// 记录已在数据库中过滤、排序、分页
		tableFacade.autoFilterAndSort(false);

		Limit limit = tableFacade.getLimit();
		// LinkedHashMap keeps the filters in the order JMesa returns them, and that order carries
		// into the where clause.
		Map<String, String> filterCondition = new LinkedHashMap<String, String>();
		for (Filter filter : limit.getFilterSet().getFilters()) {
			filterCondition.put(filter.getProperty(), filter.getValue());
		}
		Map<String, String> sortCondition = new LinkedHashMap<String, String>();
		List<Sort> sorts = new ArrayList<Sort>(limit.getSortSet().getSorts());
		// Sorts are copied and put in their natural order so the order string follows it, and
		// sorts with order NONE are dropped.
		Collections.sort(sorts);
		for (Sort sort : sorts) {
			if (sort.getOrder() != Order.NONE) {
				sortCondition.put(sort.getProperty(), sort.getOrder().toParam());
			}
		}
		// The count runs only while the limit has no total. It uses the same where clause as
		// getItems, so page counts match the fetched rows.
		if (!limit.isComplete()) {
			int totalRows = getObjectDao().countObjectBySql(getPoName(), getWhereConditionSql(filterCondition, sql));
			tableFacade.setTotalRows(totalRows);
		}
		RowSelect rowSelect = limit.getRowSelect();
		// Includes the current page size in the dropdown increments, as JMesa requires.
		tableFacade.setMaxRowsIncrements(maxRowsIncrements(tableFacade, rowSelect.getMaxRows()));
		Collection<Object> items = getItems(filterCondition, sortCondition, sql,
				rowSelect.getRowStart(), rowSelect.getRowEnd());
		// A null from getItems is shown as an empty table.
		tableFacade.setItems(items == null ? new ArrayList<Object>() : items);
		return renderTable(tableFacade);
	}
}
