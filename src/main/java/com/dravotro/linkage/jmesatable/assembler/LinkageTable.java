/*
 * Describes the jmesa table that lists linkage nodes: a checkbox column, a name link to the edit
 * form and a sort column. Rows are fetched page by page through the DAO and are always ordered by
 * sequence number first.
 */
package com.dravotro.linkage.jmesatable.assembler;

import com.dravotro.jmesatable.html.renderer.AbstractHtmlTableUsingLimit;
import com.dravotro.linkage.model.Linkage;
import com.dravotro.tools.hibernate.ObjectDao;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collection;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * 
 * @Description 联动菜单视图类
 *
 */
public class LinkageTable extends AbstractHtmlTableUsingLimit {

	@Override
	protected String getPoName() {
		return Linkage.class.getSimpleName();
	}

	@Override
	protected void initiColumns() {
		String linkageType = (String) request.getAttribute("linkageType");
		addCheckBoxColumn("id", "id", "10%");
		// $v{id} and $v{parent.id} are filled in for each row. The type comes from the request
		// attribute that getLinkageTableList sets, and a missing type is encoded as the text null.
		addLinkColumn("name", "名称", "50%", getWebContext()
				+ "/systemmanage/linkageForm.mhtml?id=$v{id}&pid=$v{parent.id}"
				+ "&linkageType=" + encodeParam(linkageType), false, true);
		addSortOperateColumn("'$v{id}'", "排序操作", "40%");
	}

	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	protected Collection<Object> getItems(Map<String, String> filterCondition,
			Map<String, String> sortCondition, String sql, int rowStart,
			int rowEnd) {
		String defaultOrderField = "sequenceNumber asc";
		String sqlStr = getWhereConditionSql(filterCondition, sql);
		String orderField = getSortConditionSqlStr(sortCondition);
		if (StringUtils.isEmpty(orderField)) {
			orderField = defaultOrderField;
		} else {
			// A user sort only breaks ties, so name desc gives sequenceNumber asc, name desc.
			orderField = defaultOrderField + ", " + orderField;
		}
		ObjectDao objectDao = super.getObjectDao();
		// The page length is rowEnd - rowStart, so rows 20 to 40 ask for 20 records from row 20.
		return objectDao.findBySql(getPoName(), sqlStr, rowStart, rowEnd
				- rowStart, orderField);
	}
}
