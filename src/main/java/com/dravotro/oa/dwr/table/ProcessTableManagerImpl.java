/*
 * Backs DWR grid requests for workflow forms. It renders the workflow management table, deletes
 * forms by id, and builds where clauses over the alias po for process, mission-arrangement and
 * conference lists, which it passes to GridManager.renderGrid. Each list builder reads the filter
 * values through GridManager.getParamFromView, turns processStatus into a condition, then appends
 * the ACL and org-unit filter for the form class. Collaborators are injected by setters and must
 * be set before use.
 */
package com.dravotro.oa.dwr.table;

import com.dravotro.component.grid.GridManager;
import com.dravotro.directory.acegi.tools.AcegiHelper;
import com.dravotro.oa.jmesatable.assembler.WorkFlowManagerTable;
import com.dravotro.security.acls.AclHelper;
import com.dravotro.tools.hibernate.ObjectDao;
import com.dravotro.workflow.dwr.table.ProcessTableManager;
import com.dravotro.workflow.form.WorkflowForm;
import com.dravotro.workflow.util.WorkflowUtilInterface;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.time.FastDateFormat;

/**
 * 描述：dwr 办公自动化系统查询时需要使用的实现类
 */
public class ProcessTableManagerImpl implements ProcessTableManager {
	private AcegiHelper acegiHelper;
	private WorkflowUtilInterface workflowUtil;
	private ObjectDao objectDao;
	private GridManager gridManager;

	public void setObjectDao(ObjectDao objectDao) {
		this.objectDao = objectDao;
	}

	public void setWorkflowUtil(WorkflowUtilInterface workflowUtil) {
		this.workflowUtil = workflowUtil;
	}

	public void setAcegiHelper(AcegiHelper acegiHelper) {
		this.acegiHelper = acegiHelper;
	}

	public void setGridManager(GridManager gridManager) {
		this.gridManager = gridManager;
	}

	public String getWorkFlowManagerTable(
			Map<String, List<String>> parameterMap, HttpServletRequest request) {
		// Ignores parameterMap and renders a new WorkFlowManagerTable from the request under the
		// table id "jmesaTable".
		return (String) new WorkFlowManagerTable().render(request, "jmesaTable");
	}

	@SuppressWarnings("unchecked")
	public void deleteWorkflowForms(String formPOName, List ids) {
		// Loads every form of the named entity whose id is in the list, then deletes them one by
		// one through workflowUtil; ids with no matching form are not deleted.
		List<WorkflowForm> list = objectDao.findByIds(formPOName, ids);
		Iterator<WorkflowForm> itr = list.iterator();
		while (itr.hasNext()) {
			WorkflowForm form = itr.next();
			workflowUtil.deleteWorkflowForm(form);
		}
	}

	private List<Long> getIdList(String ids) {
		// "5;9" gives [5, 9]. An empty string splits to [""], and parseLong("") throws
		// NumberFormatException, as does any non-numeric piece.
		String[] idArr = ids.split(";");
		List<Long> idList = new ArrayList<Long>();
		for (String idStr : idArr) {
			idList.add(Long.parseLong(idStr));
		}
		return idList;
	}

	private String getProcessListTable(
			Map<String, List<String>> parameterMap, String workflowFormClassName) {
		// The bare "where " is kept when the status is "all", so the clause then holds only the
		// ACL filter.
		String sql = "where ";
		String processStatus = "";
		Map<String, String> sqlWhereParamMap = gridManager
				.getParamFromView(parameterMap);
		if (sqlWhereParamMap != null) {
			processStatus = sqlWhereParamMap.get("processStatus");
		}
		// Traced cases: "passed" gives "Where po.processStatus = 'passed' and " plus the ACL
		// filter; "all" gives "where " plus the filter; null or blank falls to the auditing
		// default below. escapeSql doubles any single quote in the value.
		if (StringUtils.isNotBlank(processStatus)
				&& !"all".equals(processStatus)) {
			sql = new StringBuilder("Where po.processStatus = '").append(
					StringEscapeUtils.escapeSql(processStatus)).append("' and ").toString();
		}
		if (StringUtils.isBlank(processStatus)) {
			sql = "Where po.processStatus='auditing' and ";
		}
		// The ACL filter is appended last, so every branch above must end in "and " or the bare
		// "where ".
		sql = new StringBuilder(sql).append(
				AclHelper.getAclAndOrgUnitFilteringSql(workflowFormClassName))
				.toString();
		// The same fixed list of eleven property names is passed for every status.
		return gridManager
				.renderGrid(parameterMap, workflowFormClassName, sql,
						new String[] { "processInstance", "opinionCollection",
								"innerFileWordText", "composeDoc",
								"composeWordDoc", "innerFile", "expenseList",
								"makeupPartes", "quotations", "wordDocFile",
								"wordDoc"});
	}

	/**
	 * 获取任务安排表格
	 * 
	 * @param parameterMap
	 * @param workflowFormClassName
	 * @return
	 */
	private String getMissionArrangementsListTable(
			Map<String, List<String>> parameterMap, String workflowFormClassName) {
		String processStatus = "";
		// Defaults to auditing forms only. Unlike the process list, this clause has no trailing
		// "and", so " and " is inserted before the ACL filter below.
		String sql = "Where po.processStatus='auditing'";
		Map<String, String> sqlWhereParamMap = gridManager
				.getParamFromView(parameterMap);
		if (sqlWhereParamMap != null) {
			processStatus = sqlWhereParamMap.get("processStatus");
		}
		// "onGoing" keeps auditing tasks whose startDate is on or before today, compared as
		// yyyy-MM-dd text.
		if (StringUtils.isNotBlank(processStatus)
				&& "onGoing".equals(processStatus)) {// 进行中的任务
			String currDate = FastDateFormat.getInstance("yyyy-MM-dd").format(
					Calendar.getInstance());
			sql = new StringBuilder("Where po.processStatus = 'auditing' and po.startDate<='")
					.append(currDate).append("'").toString();
		} else if (StringUtils.isNotBlank(processStatus)) {
			sql = new StringBuilder("Where po.processStatus = '").append(
					StringEscapeUtils.escapeSql(processStatus)).append("'").toString();
		}
		sql = new StringBuilder(sql).append(" and ").append(
				AclHelper.getAclAndOrgUnitFilteringSql(workflowFormClassName))
				.toString();
		return gridManager.renderGrid(parameterMap, workflowFormClassName, sql,
				new String[] { "processInstance", "opinionCollection" });
	}

	private String getConferenceListTable(
			Map<String, List<String>> parameterMap, String workflowFormClassName) {
		String processStatus = "";
		String sql = "Where po.processStatus='auditing'";
		Map<String, String> sqlWhereParamMap = gridManager
				.getParamFromView(parameterMap);
		if (sqlWhereParamMap != null) {
			processStatus = sqlWhereParamMap.get("processStatus");
		}
		if (StringUtils.isNotBlank(processStatus)
				&& "onGoing".equals(processStatus)) {// 进行中的会议安排
			String currDate = FastDateFormat.getInstance("yyyy-MM-dd").format(
					Calendar.getInstance());
			String currTime = FastDateFormat.getInstance("HH:mm").format(
					Calendar.getInstance());
			sql = new StringBuilder("Where po.processStatus = 'passed' and po.startDate<='")
					.append(currDate).append("' and po.endDate>='").append(
							currDate).append("' and po.startTime<='").append(
							currTime).append("' and po.endTime>='").append(
							currTime).append("'").toString();
		} else if (StringUtils.isNotBlank(processStatus)) {
			sql = new StringBuilder("Where po.processStatus = '").append(
					StringEscapeUtils.escapeSql(processStatus)).append("'").toString();
		}
		sql = new StringBuilder(sql).append(" and ").append(
				AclHelper.getAclAndOrgUnitFilteringSql(workflowFormClassName))
				.toString();
		// Unlike the process list, only two property names are passed here.
		return gridManager.renderGrid(parameterMap, workflowFormClassName, sql,
				new String[] { "processInstance", "opinionCollection" });
	}
}
