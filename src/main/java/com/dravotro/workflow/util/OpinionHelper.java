/*
 * Collects reviewers' opinions for workflow forms and renders them as HTML text. Opinions are kept
 * as a Set of OpinionCollection objects, each keyed by a list name that is matched without regard
 * to case. The instance methods read the current node from the request parameter "currentNodeName"
 * and ask processDefinitionManager which request field holds the opinion and which list it joins.
 * appendOpinion then stores both on the form and adds the opinion to the form's collection set.
 */
package com.dravotro.workflow.util;

import com.dravotro.workflow.directory.WorkflowUser;
import com.dravotro.workflow.entity.Opinion;
import com.dravotro.workflow.entity.OpinionCollection;
import com.dravotro.workflow.form.WorkflowForm;
import com.dravotro.workflow.service.ProcessDefinitionManager;

import java.sql.Timestamp;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.time.FastDateFormat;
import org.jbpm.graph.exe.ProcessInstance;

/**
 * 审核意见辅助类
 * 
 */
public class OpinionHelper {
	/**
	 * Must be set through its setter before any instance method is called.
	 */
	ProcessDefinitionManager processDefinitionManager;

	/**
	 * The loop does not stop at a match, so if several names match, the last one found wins. It
	 * returns null when the set is null, the name is null, or nothing matches.
	 */
	public static OpinionCollection getOpinionCollection(String opinionListName,
			Set opinionSet) {
		OpinionCollection collection = null;
		if (opinionSet != null) {
			for (Iterator itr = opinionSet.iterator(); itr.hasNext();) {
				OpinionCollection col = (OpinionCollection) itr.next();
				if (opinionListName != null
						&& opinionListName.equalsIgnoreCase(col
								.getOpinionListName())) {
					collection = col;
				}
			}
		}
		return collection;

	}

	public static String getOpinionListText(String opinionListName,
			Set opinionSet) {
		// Stays null when no collection matches, which leads to an empty result below.
		String opinionText[] = null;
		OpinionCollection collection = getOpinionCollection(opinionListName,
				opinionSet);
		if (collection != null) {
			List opinionList = collection.getOpinionList();
			opinionText = new String[opinionList.size()];
			for (int i = 0; i < opinionList.size(); i++) {
				Opinion opinion = (Opinion) opinionList.get(i);
				String assignTime = getDatetimeStringWithoutSeconds(opinion
						.getSignTime());
				// Name and opinion are HTML-escaped, but the time is not. One entry looks like
				// "name： text yyyy-MM-dd HH:mm", and entries are joined with "<br/>".
				opinionText[i] = StringEscapeUtils.escapeHtml(opinion.getSignName()) + "： "
						+ StringEscapeUtils.escapeHtml(opinion.getOpinion()) + " " + assignTime;
			}
		}
		String opinionListText = StringUtils.join(opinionText, "<br/>");
		// StringUtils.join returns null for a null array, so a missing collection yields "".
		if (opinionListText == null)
			return "";
		return opinionListText;
	}

	public Opinion getEditorOpinion(HttpServletRequest request,
			WorkflowForm workflowForm, WorkflowUser user) {
		Opinion opinion = new Opinion();
		String currentNode = request.getParameter("currentNodeName");
		String pId = getProcessInstanceId(workflowForm);
		String opinionField = processDefinitionManager.getNodeOpinionField(
				workflowForm.getProcessName(), pId, currentNode);
		String inputText = null;
		// When the node has no opinion field, the Opinion is returned with no fields set.
		if (opinionField != null) {
			inputText = request.getParameter(opinionField);
			if (inputText != null) {
				inputText = inputText.trim();
			}
			opinion.setOpinion(inputText);
			opinion.setSignName(user.getUserName());
			opinion.setSignTime(new Timestamp(new Date().getTime()));
			opinion.setOrgnizationUnit(user.getUserGroups());
		}
		return opinion;
	}

	private String getProcessInstanceId(WorkflowForm workflowForm) {
		// "0" stands for a form that has no process instance yet.
		String pId = "0";
		ProcessInstance processInstance = workflowForm.getProcessInstance();
		if (processInstance != null) {
			pId = Long.valueOf(processInstance.getId()).toString();
		}
		return pId;
	}

	public String getOpinionListField(HttpServletRequest request,
			WorkflowForm workflowForm) {
		String currentNode = request.getParameter("currentNodeName");
		String pId = getProcessInstanceId(workflowForm);
		String opinionListField = processDefinitionManager
				.getNodeOpinionListField(workflowForm.getProcessName(), pId,
						currentNode);
		return opinionListField;
	}

	/**
	 * Changes the given set in place and returns it; the set must be non-null. The opinion is
	 * added to the first collection whose name matches without regard to case. If none matches, a
	 * new collection with that name is created to hold it.
	 */
	public static Set appendOpinion(Set opinionSet, String opinionListField,
			Opinion opinion) {
		OpinionCollection opinionCollection;
		Iterator itr = opinionSet.iterator();
		while (itr.hasNext()) {
			opinionCollection = (OpinionCollection) itr.next();
			if (opinionListField != null
					&& opinionListField.equalsIgnoreCase(opinionCollection
							.getOpinionListName())) {
				opinionCollection.getOpinionList().add(opinion);
				return opinionSet;
			}
		}
		OpinionCollection opinionCol = new OpinionCollection();
		opinionCol.setOpinionListName(opinionListField);
		opinionCol.getOpinionList().add(opinion);
		opinionSet.add(opinionCol);
		return opinionSet;
	}

	public void appendOpinion(HttpServletRequest request, WorkflowForm form,
			WorkflowUser user) {
		Opinion opinion = getEditorOpinion(request, form, user);
		String opinionListField = getOpinionListField(request, form);

		// The opinion and list field are stored on the form first, and the append then reads them
		// back from it.
		form.setOpinion(opinion);
		form.setOpinionListField(opinionListField);
		Set opinionSet = form.getOpinionCollection();
		appendOpinion(opinionSet, form.getOpinionListField(), form.getOpinion());
	}

	public static String getDatetimeStringWithoutSeconds(Timestamp timestamp) {
		String datetime = "";
		if (timestamp != null) {
			// The pattern leaves out seconds; a null timestamp gives "".
			FastDateFormat yFormat = FastDateFormat.getInstance("yyyy-MM-dd HH:mm");
			// 格式为 yyyy-MM-dd HH:mm，不含秒
			datetime = yFormat.format(timestamp);
		}
		return datetime;
	}

	public void setProcessDefinitionManager(
			ProcessDefinitionManager processDefinitionManager) {
		this.processDefinitionManager = processDefinitionManager;
	}

}
