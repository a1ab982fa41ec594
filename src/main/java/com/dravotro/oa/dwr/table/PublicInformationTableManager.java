/*
 * Builds where clauses for the public-information grids and renders them through GridManager;
 * deletion goes to PublicInformationManager. Both list methods keep items whose beginDate is not
 * later than the current date-time and whose endDate is not earlier than today's date, optionally
 * narrowed to one infoType. Only the published list appends the ACL and org-unit filter; the
 * receive list adds no access condition.
 */
package com.dravotro.oa.dwr.table;

import com.dravotro.component.grid.GridManager;
import com.dravotro.oa.po.publicinformation.PublicInformation;
import com.dravotro.oa.web.service.PublicInformationManager;
import com.dravotro.security.acls.AclHelper;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.time.FastDateFormat;

/**
 * 模块：公共信息模块
 * 功能：查询当前的所有公共信息，显示到GridView
 */
public class PublicInformationTableManager {
	private GridManager gridManager;
	private PublicInformationManager publicInformationManager;
	public void setPublicInformationManager(PublicInformationManager publicInformationManager) {
		this.publicInformationManager = publicInformationManager;
	}
	public void setGridManager(GridManager gridManager) {
		this.gridManager = gridManager;
	}
	/**
	 * 名称：getPublishedPublicInforTableList
	 * <p>
	 * 描述: 显示当前已发布并且为当前用户可见的公共信息
	 * </p>
	 * 
	 * @param parameterMap
	 * @param request
	 * @return
	 */
	public String getPublishedPublicInforTableList(
			Map<String, List<String>> parameterMap,HttpServletRequest request) {
		Map<String, String> sqlWhereParamMap = gridManager
				.getParamFromView(parameterMap);
		// beginDate is compared with full date-time text and endDate with date-only text, so an
		// item whose endDate falls on today's date still matches.
		String currentDate = FastDateFormat.getInstance("yyyy-MM-dd").format(Calendar.getInstance());
		String currentTime = FastDateFormat.getInstance("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance());
		// The parentheses group the date window, so conditions appended with "and" combine with it
		// as a whole.
		String sql =  new StringBuilder("where (po.beginDate<='").append(currentTime).append("' and po.endDate>='").append(currentDate).append("')").toString();
		if (sqlWhereParamMap != null) {
			// 公共信息类型
			String infoType = sqlWhereParamMap.get("infoType");
			// isNotEmpty lets a whitespace-only infoType add a condition. escapeSql doubles
			// quotes, so "a'b" becomes 'a''b'.
			if (StringUtils.isNotEmpty(infoType)) {
				String tempsql = new StringBuilder(" and po.infoType = '")
						.append(StringEscapeUtils.escapeSql(infoType)).append("'").toString();
				sql = new StringBuilder(sql).append(tempsql).toString();
			}
		}
		// The ACL filter is keyed by the fully qualified class name, while renderGrid receives the
		// simple name.
		sql = new StringBuilder(sql).append(" and ").append(
				AclHelper.getAclAndOrgUnitFilteringSql(PublicInformation.class
						.getName())).toString();
		return gridManager.renderGrid(parameterMap, PublicInformation.class
				.getSimpleName(), sql, null);
	}

	/**
	 * 名称：getReceivePubliceInforTableList
	 * <p>
	 * 描述: 显示当前日期处于信息发布日期与截止日期之间的信息
	 * </p>
	 * 
	 * @param parameterMap
	 * @param request
	 * @return
	 */
	public String getReceivePubliceInforTableList(
			Map<String, List<String>> parameterMap,
			HttpServletRequest request) {
		Map<String, String> sqlWhereParamMap = gridManager
				.getParamFromView(parameterMap);
		String currentDate = FastDateFormat.getInstance("yyyy-MM-dd").format(
				Calendar.getInstance());
		// Uses the same date window as the published list, but without parentheses.
		String sql =  new StringBuilder("where po.beginDate<='").append(FastDateFormat.getInstance("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance())).append("' and po.endDate>='").append(currentDate).append("'").toString();
		if (sqlWhereParamMap != null) {
			// 公共信息类型
			String infoType = sqlWhereParamMap.get("infoType");
			if (StringUtils.isNotEmpty(infoType)) {
				sql = new StringBuilder(sql).append("and po.infoType = '").append(StringEscapeUtils.escapeSql(infoType)).append("'").toString();
			}
		}
		// No ACL or org-unit condition is appended here, so only the date window and infoType
		// filter apply.
		return gridManager.renderGrid(parameterMap, PublicInformation.class
				.getSimpleName(), sql, null);
	}
	
	public void delPubliceInfor(String ids){
		// The id string is passed through unchanged, so its format is whatever deleteSelected
		// expects.
		publicInformationManager.deleteSelected(ids);
	}
}
