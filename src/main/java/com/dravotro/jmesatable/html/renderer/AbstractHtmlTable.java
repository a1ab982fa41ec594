/*
 * Builds JMesa HTML tables from column definitions collected in memory. defineColumns stores the
 * request, clears the list and calls the subclass's initiColumns, which adds columns through the
 * add*Column methods. renderTable then passes the property names to the TableFacade and configures
 * each JMesa column from its ColumnDefine, which also acts as the cell editor. The request and the
 * column list are instance state that one render call rebuilds, so one instance cannot safely
 * render two tables at the same time unless the caller serialises the calls.
 */
package com.dravotro.jmesatable.html.renderer;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.jmesa.facade.TableFacade;
import org.jmesa.util.ItemUtils;
import org.jmesa.view.editor.CellEditor;
import org.jmesa.view.html.component.HtmlColumn;
import org.jmesa.view.html.component.HtmlRow;
import org.jmesa.view.html.component.HtmlTable;

/**
 * JMesa表格的公共部分：子类在initiColumns中用add*Column定义列，
 * 这里把列定义交给JMesa的TableFacade（列属性、标题、宽度、排序、过滤和单元格内容）。
 */
public abstract class AbstractHtmlTable {
	/** 链接模板中的占位符$v{属性}，属性可以是嵌套的，如$v{parent.id}。 */
	private static final Pattern VALUE_PLACEHOLDER = Pattern.compile("\\$v\\{([^}]+)\\}");

	/**
	 * Column kinds; ColumnDefine.getValue switches on these to choose the cell HTML, and PLAIN is
	 * also the default branch.
	 */
	private static final int PLAIN = 0;
	private static final int CHECKBOX = 1;
	private static final int LINK = 2;
	private static final int SORT_OPERATE = 3;

	/** 当前请求，在initiColumns之前设置，子类从中读取请求属性。 */
	protected HttpServletRequest request;

	/**
	 * Rebuilt on every defineColumns call; list order is the column order in the rendered table.
	 */
	private List<ColumnDefine> columns = new ArrayList<ColumnDefine>();

	/** 定义表格的列。 */
	protected abstract void initiColumns();

	/** 应用的上下文路径，如/oa。 */
	protected String getWebContext() {
		return request.getContextPath();
	}

	/** 复选框列，值为该行的属性值（如id），页面据此收集选中的行。 */
	protected void addCheckBoxColumn(String property, String title, String width) {
		columns.add(new ColumnDefine(CHECKBOX, property, title, width, null, false, false));
	}

	/** 普通列，显示该行的属性值。 */
	protected void addColumn(String property, String title, String width,
			boolean sortable, boolean filterable) {
		columns.add(new ColumnDefine(PLAIN, property, title, width, null, sortable, filterable));
	}

	/** 链接列：显示属性值，链接地址中的$v{属性}换成该行的属性值。 */
	protected void addLinkColumn(String property, String title, String width,
			String url, boolean sortable, boolean filterable) {
		columns.add(new ColumnDefine(LINK, property, title, width, url, sortable, filterable));
	}

	/** 排序操作列：上移、下移链接，参数为idExpression中替换了$v{属性}后的值，如'$v{id}'。 */
	protected void addSortOperateColumn(String idExpression, String title, String width) {
		columns.add(new ColumnDefine(SORT_OPERATE, idExpression, title, width, null, false, false));
	}

	/** 重新定义列：设置请求后调用initiColumns。 */
	protected void defineColumns(HttpServletRequest request) {
		this.request = request;
		// Without the clear, repeated renders on the same instance would append a second copy of
		// every column.
		columns.clear();
		initiColumns();
	}

	/** 把定义的列交给表格并输出HTML。 */
	protected String renderTable(TableFacade tableFacade) {
		String[] properties = new String[columns.size()];
		// Property names go to JMesa in add order, so the first added column is shown first.
		for (int i = 0; i < columns.size(); i++) {
			properties[i] = columns.get(i).property;
		}
		tableFacade.setColumnProperties(properties);
		HtmlRow row = ((HtmlTable) tableFacade.getTable()).getRow();
		for (ColumnDefine define : columns) {
			HtmlColumn column = row.getColumn(define.property);
			column.setTitle(define.title);
			column.setWidth(define.width);
			column.setSortable(define.sortable);
			column.setFilterable(define.filterable);
			// The ColumnDefine itself is the cell editor, so its getValue produces each cell's
			// HTML.
			column.getCellRenderer().setCellEditor(define);
		}
		return tableFacade.render();
	}

	/** 每页行数的下拉列表：JMesa设置中的各项，加上当前的每页行数（JMesa要求它在列表中）。 */
	protected static int[] maxRowsIncrements(TableFacade tableFacade, int maxRows) {
		String preference = tableFacade.getPreferences().getPreference("html.toolbar.maxRowsDroplist.increments");
		SortedSet<Integer> increments = new TreeSet<Integer>();
		// Splits on any comma or space, and a missing preference becomes an empty string, which
		// yields no tokens. A non-numeric token makes Integer.valueOf throw.
		for (String increment : StringUtils.split(StringUtils.defaultString(preference), ", ")) {
			increments.add(Integer.valueOf(increment));
		}
		// The TreeSet sorts and removes duplicates. For example, preference "10,25,50" with
		// maxRows 30 gives [10, 25, 30, 50], and with maxRows 25 gives [10, 25, 50].
		increments.add(maxRows);
		int[] result = new int[increments.size()];
		int i = 0;
		for (Integer increment : increments) {
			result[i++] = increment;
		}
		return result;
	}

	/** 条件语句中可用的属性名（可以嵌套），其他的不进入SQL。 */
	protected static boolean isPropertyName(String property) {
		// Accepts identifiers joined by dots: "name" and "parent.id" pass, while "1name", "name
		// desc" or "a.b;" and null are rejected.
		return property != null && property.matches("[A-Za-z_][A-Za-z0-9_]*(\\.[A-Za-z_][A-Za-z0-9_]*)*");
	}

	/** 把模板中的$v{属性}换成该行的属性值；值为空的占位符保持原样。 */
	protected static String replaceValues(String template, Object item) {
		// For template "/oa/doc.do?id=$v{id}" and an item whose id is 7, the result is
		// "/oa/doc.do?id=7". If id is null, "$v{id}" stays as written.
		Matcher matcher = VALUE_PLACEHOLDER.matcher(template);
		StringBuffer sb = new StringBuffer();
		while (matcher.find()) {
			Object value = ItemUtils.getItemValue(item, matcher.group(1));
			String replacement = value == null ? matcher.group() : String.valueOf(value);
			// quoteReplacement makes any $ or \ in the value literal; otherwise appendReplacement
			// would read them as group references.
			matcher.appendReplacement(sb, Matcher.quoteReplacement(replacement));
		}
		matcher.appendTail(sb);
		return sb.toString();
	}

	/**
	 * Null becomes an empty string. & is replaced first so the entities added afterwards are not
	 * escaped again; for example a<"b" becomes a&lt;&quot;b&quot;.
	 */
	private static String escape(Object value) {
		if (value == null) {
			return "";
		}
		String text = String.valueOf(value);
		text = StringUtils.replace(text, "&", "&amp;");
		text = StringUtils.replace(text, "<", "&lt;");
		text = StringUtils.replace(text, ">", "&gt;");
		return StringUtils.replace(text, "\"", "&quot;");
	}

	/** 一列的定义，同时是该列的单元格编辑器。 */
	private static class ColumnDefine implements CellEditor {
		private int type;
		private String property;
		private String title;
		private String width;
		private String url;
		private boolean sortable;
		private boolean filterable;

		ColumnDefine(int type, String property, String title, String width,
				String url, boolean sortable, boolean filterable) {
			this.type = type;
			this.property = property;
			this.title = title;
			this.width = width;
			this.url = url;
			this.sortable = sortable;
			this.filterable = filterable;
		}

		/**
		 * The property parameter comes from JMesa for the column; for SORT_OPERATE it holds the
		 * idExpression given when the column was added.
		 */
		public Object getValue(Object item, String property, int rowcount) {
			switch (type) {
			case CHECKBOX:
				// Every checkbox in the column shares the property as its name, and the row's
				// value becomes the checkbox value.
				return "<input type=\"checkbox\" name=\"" + escape(property) + "\" value=\""
						+ escape(ItemUtils.getItemValue(item, property)) + "\"/>";
			case LINK:
				return "<a href=\"" + escape(replaceValues(url, item)) + "\">"
						+ escape(ItemUtils.getItemValue(item, property)) + "</a>";
			case SORT_OPERATE:
				// For expression '$v{id}' and id 5 this gives '5', so the links call moveUp('5')
				// and moveDown('5').
				String id = escape(replaceValues(property, item));
				return "<a href=\"javascript:moveUp(" + id + ");\">上移</a>&nbsp;"
						+ "<a href=\"javascript:moveDown(" + id + ");\">下移</a>";
			default:
				return escape(ItemUtils.getItemValue(item, property));
			}
		}
	}
}
