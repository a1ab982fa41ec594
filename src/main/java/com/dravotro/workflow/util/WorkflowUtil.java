package com.dravotro.workflow.util;

import com.dravotro.security.acls.AclFieldsObject;
import com.dravotro.security.service.AclManager;
import com.dravotro.tools.hibernate.ObjectDao;
import com.dravotro.workflow.config.Constants;
import com.dravotro.workflow.directory.WorkflowUser;
import com.dravotro.workflow.directory.WorkflowUserHelper;
import com.dravotro.workflow.form.WorkflowForm;
import com.dravotro.workflow.form.WorkflowFormImpl;
import com.dravotro.workflow.service.FormManager;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.hibernate.Session;
import org.jbpm.JbpmContext;
import org.jbpm.context.exe.ContextInstance;
import org.jbpm.db.GraphSession;
import org.jbpm.graph.def.ProcessDefinition;
import org.jbpm.graph.exe.Comment;
import org.jbpm.graph.exe.ExecutionContext;
import org.jbpm.graph.exe.ProcessInstance;
import org.jbpm.graph.exe.Token;
import org.jbpm.taskmgmt.exe.TaskInstance;
import org.springframework.orm.hibernate3.HibernateTemplate;
import org.springframework.security.acls.AccessControlEntry;
import org.springframework.security.acls.domain.BasePermission;
import org.springframework.security.acls.sid.PrincipalSid;
import org.springframework.security.acls.sid.Sid;
import org.springmodules.workflow.jbpm31.JbpmTemplate;

public class WorkflowUtil implements WorkflowUtilInterface {
	private static final Logger logger = Logger.getLogger(WorkflowUtil.class);

	/**
	 * Supplies the Hibernate session behind every GraphSession and JbpmContext built here, and
	 * deletes form rows.
	 */
	private ObjectDao objectDao;
	private HibernateTemplate hibernateTemplate;
	/**
	 * Appends the submitting user's opinion to a form in populateFlowForm.
	 */
	private OpinionHelper opinionHelper;

	private WorkflowUserHelper workflowUserHelper;

	/**
	 * Reads and changes the ACL entries on forms; only the permission methods below use it.
	 */
	private AclManager aclManager;

	/**
	 * @param aclManager the aclManager to set
	 */
	public void setAclManager(AclManager aclManager) {
		this.aclManager = aclManager;
	}

	/**
	 * @param workflowUserHelper the workflowUserHelper to set
	 */
	public void setWorkflowUserHelper(WorkflowUserHelper workflowUserHelper) {
		this.workflowUserHelper = workflowUserHelper;
	}

	/**
	 * @param objectDao
	 *            the objectDao to set
	 */
	public void setObjectDao(ObjectDao objectDao) {
		this.objectDao = objectDao;
	}

	/**
	 * @param hibernateTemplate
	 *            the hibernateTemplate to set
	 */
	public void setHibernateTemplate(HibernateTemplate hibernateTemplate) {
		this.hibernateTemplate = hibernateTemplate;
	}

	/**
	 * @param opinionHelper
	 *            the opinionHelper to set
	 */
	public void setOpinionHelper(OpinionHelper opinionHelper) {
		this.opinionHelper = opinionHelper;
	}

	/**
	 * Joins the form id, creator and process name with the configured separator, e.g. D7, u3 and
	 * leave give D7 + sep + u3 + sep + leave. It runs only while the task has no comments at all,
	 * so each task is stamped at most once; a missing value is concatenated as the text null.
	 */
	private static void setFormIdandCreatorOfTaskInstance(String workflowDocumentId, String creatorName, String processName, TaskInstance taskInstance) {
		if (taskInstance.getComments() == null) {
			Comment comment = new Comment(workflowDocumentId + Constants.getFormIDCreatorSeperator() + creatorName + Constants.getFormIDCreatorSeperator() + processName);
			taskInstance.addComment(comment);
		}
	}

	// 初始化jbpm task instance中类型为String类型的comment为后台JBPM应用增加formid_comment:creatorname_commment属性,用于页面取值
	public static void setFormIdandCreatorOfTaskInstance(ExecutionContext executionContext) {
		TaskInstance taskInstance = executionContext.getTaskInstance();
		setFormIdandCreatorOfTaskInstance(executionContext, taskInstance);
	}

	/**
	 * The three values are transient variables, which jBPM keeps only in memory, so whoever starts
	 * or signals the process must set them during the same execution, before this task is created.
	 */
	public static void setFormIdandCreatorOfTaskInstance(ExecutionContext executionContext, TaskInstance taskInstance) {
		// workflowDocumentId意味着表单的id
		ContextInstance contextInstance = executionContext.getContextInstance();
		String workflowDocumentId = (String) contextInstance.getTransientVariable("workflowDocumentId");
		String creatorName = (String) contextInstance.getTransientVariable("creatorName");
		String processName = (String) contextInstance.getTransientVariable("processName");

		setFormIdandCreatorOfTaskInstance(workflowDocumentId, creatorName, processName, taskInstance);
	}

	/**
	 * 设置流程状态
	 * @param executionContext
	 */
	public static void setProcessStatus(ExecutionContext executionContext) {
		ContextInstance contextInstance = executionContext.getContextInstance();
		// Both values are transient; when no form was placed on the context nothing changes, and a
		// missing processStatus sets the status to null.
		WorkflowFormImpl workflowFormImpl = (WorkflowFormImpl) contextInstance.getTransientVariable("workflowForm");
		if (workflowFormImpl != null) {
			workflowFormImpl.setProcessStatus((String) contextInstance.getTransientVariable("processStatus"));
		}
	}

	public JbpmContext getJbpmContext(JbpmTemplate jbpmTemplate) {
		// Creates a fresh context on every call and binds it to objectDao's session, so jBPM works
		// inside the same Hibernate session as form persistence; the caller owns the context and
		// must close it.
		JbpmContext jbpmContext = jbpmTemplate.getJbpmConfiguration().createJbpmContext();
		// 设置事务管理的session
		Session session = getHibernateSession(hibernateTemplate);
		jbpmContext.setSession(session);
		return jbpmContext;
	}

	public Session getHibernateSession(JbpmTemplate jbpmTemplate) {
		Session session = objectDao.getHibernateSession();
		return session;
	}

	public Session getHibernateSession(HibernateTemplate hibernateTemplate) {
		Session session = objectDao.getHibernateSession();
		return session;
	}

	public GraphSession getGraphSession(HibernateTemplate hibernateTemplate) {
		Session session = getHibernateSession(hibernateTemplate);
		// Each GraphSession helper returns a new wrapper per call around that same shared session.
		GraphSession graphSession = new GraphSession(session);
		return graphSession;
	}

	public GraphSession getGraphSession() {
		GraphSession graphSession = new GraphSession(objectDao.getHibernateSession());
		return graphSession;
	}

	/**
	 * 1.表单已发起，删除表单的时候删除JBPM对应的流程实例，否则会造成垃圾数据
	 *   
	 */
	public void deleteWorkflowForm(WorkflowForm formPO) {
		WorkflowForm form = formPO;
		// 1)删除flow
		if (form.getProcessInstance() != null) {
			// The process instance is removed by id before the form row, while the form still
			// holds the reference; forms whose process never started go straight to deleting the
			// form.
			GraphSession graphSession = getGraphSession();
			long processInstanceId = form.getProcessInstance().getId();
			graphSession.deleteProcessInstance(processInstanceId);
		}
		// 2)删除临时登记的表单信息
		objectDao.delete(form);
	}

	public static String getFormId(HttpServletRequest request) {
		// Reads the id parameter first and falls back to keyId when id is missing or blank;
		// returns null when neither is sent.
		String id = request.getParameter("id");
		if (StringUtils.isBlank(id)) {
			id = request.getParameter("keyId");
		}
		return id;
	}

	public void populateFlowForm(HttpServletRequest request, WorkflowForm form, WorkflowUser user) {
		opinionHelper.appendOpinion(request, form, user);
	}

	public void initProcessInstance(JbpmTemplate jbpmTemplate, HttpServletRequest request, WorkflowForm form) {
		ProcessInstance processInstance = null;

		// 1.新建流程实例
		if (form.isNewForm()) {
			// 1)新建流程实例设置
			// 创建流程实例，从流程定义文件中获取的root节点（注，流程开始之前，当前表单与流程实例相关联）
			processInstance = new ProcessInstance(jbpmTemplate.getProcessDefinition());
			// The new instance is only linked to the form in memory: nothing is saved or signalled
			// here, and forms that are not new keep their existing instance.
			form.setProcessInstance(processInstance);
		}
	}

	public void initProcessInstance(HttpServletRequest request, WorkflowForm form) {
		// 1.新建流程实例
		if (form.isNewForm()) {
			// 1)新建流程实例设置
			ProcessInstance processInstance = null;

			// Unlike the template overload, this takes the newest deployed definition whose name
			// equals the form's process name.
			GraphSession graphSession = getGraphSession();
			// 创建流程实例，从流程定义文件中获取的root节点（注，流程开始之前，当前表单与流程实例相关联）
			processInstance = new ProcessInstance(graphSession.findLatestProcessDefinition(form.getProcessName()));
			form.setProcessInstance(processInstance);
		}
	}

	public void signalToFirstNode(WorkflowUser workflowUser, ProcessInstance processInstance) {
		Token token = processInstance.getRootToken();
		ContextInstance contextInstance = processInstance.getContextInstance();
		// The user id is set before signalling because signal runs the actions of the nodes it
		// enters, and those actions can read currentUserId; being transient, it is not stored with
		// the instance.
		contextInstance.setTransientVariable("currentUserId", workflowUser.getUserId());
		// Moves the root token out of its current node, normally the start state, along the
		// default transition.
		token.signal();
	}

	public void setFlowModel(HttpServletRequest request, WorkflowForm form, FormManager formManager) {
		// Only GET requests get a model; on POST the request is left without a workflowModel
		// attribute.
		if (request.getMethod().equalsIgnoreCase("GET")) {
			WorkflowUser user = workflowUserHelper.getWorkFlowUser(request);
			Map model = new HashMap();
			// New forms get their model from newDocument and saved ones from openDocument; the
			// empty HashMap is replaced either way.
			if (form.isNewForm()) {
				model = formManager.newDocument(user, form);
			} else {
				model = formManager.openDocument(user, form);
			}
			request.setAttribute("workflowModel", model);
		}
	}

	public static String getViewLinkUrl(String processName) {
		String viewLinkUrl = "";
		// Process names are compared case-insensitively against fixed names; any other name,
		// including null, falls through to the inner-file approval form at the end.
		if ("发文".equalsIgnoreCase(processName)) {
			viewLinkUrl = "/composefile/copmoseDoc.mhtml";
		} else if ("收文".equalsIgnoreCase(processName)) {
			viewLinkUrl = "/receivefile/receivefileform.mhtml";
		} else if ("文件传送".equalsIgnoreCase(processName)) {
			viewLinkUrl = "/filetransport/filetransportform.mhtml";
		} else if ("费用报销".equalsIgnoreCase(processName)) {
			viewLinkUrl = "/expenseaccount/expenseaccountform.mhtml";
		} else if ("物资申购".equalsIgnoreCase(processName)) {
			viewLinkUrl = "/material/materialForm.mhtml";
		} else if ("报价审批".equalsIgnoreCase(processName)) {
			viewLinkUrl = "/quotedprice/quotationForm.mhtml";
		} else if ("工程材料采购单".equalsIgnoreCase(processName)) {
			viewLinkUrl = "/projectmaterialpurchase/materialPurchaseForm.mhtml";
		} else if ("请假单".equalsIgnoreCase(processName)) {
			viewLinkUrl = "/leave/leaveForm.mhtml";
		} else if ("增加材料申请单".equalsIgnoreCase(processName)) {
			viewLinkUrl = "/materialincrease/projectMaterialForm.mhtml";
		} else if ("用车申请".equalsIgnoreCase(processName)) {
			viewLinkUrl = "/vehicleApplication/vehicleApplicationForm.mhtml";
		} else if ("会议申请".equalsIgnoreCase(processName)) {
			viewLinkUrl = "/conference/conferenceForm.mhtml";
		} else if ("任务安排".equalsIgnoreCase(processName)) {
			viewLinkUrl = "/missionArrangements/missionArrangementsForm.mhtml";
		} else if ("FL法国亮维项目报备表".equalsIgnoreCase(processName)) {
			viewLinkUrl = "/projectReport/projectReportLoad.mhtml";
		} else if ("维护".equalsIgnoreCase(processName)) {
			viewLinkUrl = "/maintain/maintainForm.mhtml";
		} else if ("发票签收".equalsIgnoreCase(processName)) {
			viewLinkUrl = "/pms/invoice/invoiceForm.mhtml";
		} else if ("合同审批".equalsIgnoreCase(processName)) {
			viewLinkUrl = "/pms/contract/contractProcessForm.mhtml";
		} else if ("消防安全".equalsIgnoreCase(processName)) {
			viewLinkUrl = "/pms/fireControl/fireControlForm.mhtml";
		} else if ("维修工程".equalsIgnoreCase(processName)) {
			viewLinkUrl = "/pms/maintenance/maintenanceForm.mhtml";
		} else if ("业务呈批".equalsIgnoreCase(processName)) {
			viewLinkUrl = "/pms/business/businessForm.mhtml";
		} else if ("报表归档".equalsIgnoreCase(processName)) {
			viewLinkUrl = "/pms/reportPigeonholing/reportPigeonholingForm.mhtml";
		} else {
			viewLinkUrl = "/innerfile/innerfileapproveform.mhtml";
		}
		return viewLinkUrl;
	}

	/**
	 * 任务完成后删除相关的参数.
	 * 
	 * @param executionContext
	 */
	public static void deleteVariableInstance(ExecutionContext executionContext) {
		ContextInstance contextInstance = executionContext.getContextInstance();
		// Only these three variables are removed; processName and processStatus stay on the
		// context.
		contextInstance.deleteVariable("workflowDocumentId");
		contextInstance.deleteVariable("creatorName");
		contextInstance.deleteVariable("TODO_TITLE");
	}

	public static void setTaskInfo(TaskInstance taskInstance, ExecutionContext executionContext, String userId) {
		setTaskInfo(taskInstance, executionContext);
		// Assigns the task to exactly one actor, after the shared comment and title have been set.
		taskInstance.setActorId(userId);
	}

	public static void setSharedTaskInfo(TaskInstance taskInstance, ExecutionContext executionContext, String[] userIds) {
		setTaskInfo(taskInstance, executionContext);
		// Pooled actors let any listed user take the task, instead of a single assignee.
		taskInstance.setPooledActors(userIds);

	}

	public static void setTaskInfo(TaskInstance taskInstance, ExecutionContext executionContext) {
		setFormIdandCreatorOfTaskInstance(executionContext, taskInstance);
		setTaskTodoTitle(taskInstance);
	}

	public static void setTaskTodoTitle(TaskInstance taskInstance) {
		// Overwrites the name, so calling it twice doubles the suffix: Approve becomes
		// Approve:Leave, then Approve:Leave:Leave.
		taskInstance.setName(getTaskTodoTitle(taskInstance));
	}

	public static String getTaskTodoTitle(TaskInstance taskInstance) {
		ContextInstance contextInstance = taskInstance.getContextInstance();
		String todoTitle = (String) contextInstance.getTransientVariable("TODO_TITLE");
		return taskInstance.getName() + ":" + todoTitle;
	}

	public static ProcessInstance getProcessInstance(String processDefName, String processInstanceId, JbpmContext jbpmContext) {
		ProcessInstance processInstance = null;
		GraphSession graphSession = jbpmContext.getGraphSession();
		// Only a non-empty, all-digit id other than 0 is looked up, so 0, an empty id or 12a go
		// straight to a new instance; a digit string beyond the long range makes Long.valueOf
		// throw NumberFormatException.
		if (StringUtils.isNotEmpty(processInstanceId) && !"0".equals(processInstanceId) && StringUtils.isNumeric(processInstanceId)) {
			processInstance = graphSession.getProcessInstance(Long.valueOf(processInstanceId));
		}
		// An id with no stored instance also ends up here. The new instance comes from the newest
		// definition with that name and is not saved; null is returned when no such definition
		// exists.
		if (processInstance == null) {
			ProcessDefinition def = graphSession.findLatestProcessDefinition(processDefName);
			if (def != null) {
				processInstance = def.createProcessInstance();
			}
		}

		return processInstance;
	}

	public static ProcessDefinition getProcessDefinition(String processDefName, String processInstanceId, JbpmContext jbpmContext) {
		ProcessInstance processInstance = null;
		ProcessDefinition processDefinition = null;
		GraphSession graphSession = jbpmContext.getGraphSession();
		// Same id rules as getProcessInstance.
		if (StringUtils.isNotEmpty(processInstanceId) && !"0".equals(processInstanceId) && StringUtils.isNumeric(processInstanceId)) {
			processInstance = graphSession.getProcessInstance(Long.valueOf(processInstanceId));
		}
		if (processInstance == null) {
			processDefinition = graphSession.findLatestProcessDefinition(processDefName);
		} else {
			// A found instance keeps the definition it was started with, which can be older than
			// the latest deployed one.
			processDefinition = processInstance.getProcessDefinition();
		}
		return processDefinition;
	}

	@Override
	public void addWorkflowFormObjectAces(String currentEditorIdWithPrefix, String toEditorIdsWithPrefix, WorkflowForm workflowForm) {
		AccessControlEntry[] aces = aclManager.getDomainObjectAces(workflowForm);

		// With no recipients nothing is granted or downgraded, but the form's administrators are
		// still re-applied at the end.
		if (StringUtils.isNotBlank(toEditorIdsWithPrefix)) {
			// Recipient ids keep their prefixes, e.g. USERID_7, and are split on the configured
			// user id separator before being added as editors.
			String[] toEditorIdsArrayWithPrefix = toEditorIdsWithPrefix.split(Constants.getUserIdSeperator());
			aclManager.addEditorsWithNameIds(workflowForm, toEditorIdsArrayWithPrefix, true);

			aces = aclManager.getDomainObjectAces(workflowForm);

			// 如果当前表单的编辑者没有被选为下一步的接收者的话，那么把当前的编辑权限设置为阅读者
			changeCurrentEditorToReader(workflowForm, toEditorIdsArrayWithPrefix, currentEditorIdWithPrefix);

			aces = aclManager.getDomainObjectAces(workflowForm);

			// 如果发起者在审批过程中有权限的话，一般来说发起者是没有须动的权限的，需要将管理权限去掉
			deleteCurrentUserFromAdministrators(workflowForm, currentEditorIdWithPrefix);

			aces = aclManager.getDomainObjectAces(workflowForm);
		}

		// 把系统级别的acl账户加回去
		updateWorkflowFormAdministrators(workflowForm);
	}

	private void changeCurrentEditorToReader(WorkflowForm workflowForm, String[] destEditorIdsWithPrefix, String currentEditorIdWithPrefix) {
		// A current editor who is also a recipient keeps write access. Otherwise only USERID_ ids
		// are handled, e.g. USERID_42 becomes principal 42; ids with other prefixes are left
		// unchanged.
		if (!ArrayUtils.contains(destEditorIdsWithPrefix, currentEditorIdWithPrefix)) {
			/*
			 * 在取得接收者之后，把当前用户指定为阅读者
			 */
			if (currentEditorIdWithPrefix.startsWith("USERID_")) {
				String currentEditorId = currentEditorIdWithPrefix.substring("USERID_".length());
				changeEditorToReaderPermission(workflowForm, currentEditorId);
			}
		}
	}

	

	@Override
	public void changeEditorToReaderPermission(WorkflowForm workflowForm, String editorId) {
		Sid currnetEditor = new PrincipalSid(editorId);
		// An existing WRITE entry is turned into READ; without one, a READ entry is added. Other
		// existing rights are left as they are.
		if (aclManager.isAceExist(workflowForm, BasePermission.WRITE, currnetEditor)) {
			aclManager.changeDomainObjectPermission(workflowForm, editorId, BasePermission.WRITE, BasePermission.READ, true);
		} else {
			// 其他已有可阅读以上权限的，暂不处理
			aclManager.addPermission(workflowForm, currnetEditor, BasePermission.READ, true);
		}
	}

	private void deleteCurrentUserFromAdministrators(WorkflowForm workflowForm, String currentUserIdWithPrefix) {
		if (currentUserIdWithPrefix.startsWith("USERID_")) {
			String currentUserId = currentUserIdWithPrefix.substring("USERID_".length());
			Sid currnetUser = new PrincipalSid(currentUserId);
			// Only an existing ADMINISTRATION entry is deleted, so a user without one causes no
			// ACL change beyond the check.
			if (aclManager.isAceExist(workflowForm, BasePermission.ADMINISTRATION, currnetUser)) {
				aclManager.deletePermission(workflowForm, currnetUser, BasePermission.ADMINISTRATION, true);
			}
		}
	}

	private void updateWorkflowFormAdministrators(WorkflowForm workflowForm) {
		// Runs last, so the administrators listed in the form's own field are re-applied after the
		// current user's rights were cut; forms that do not implement AclFieldsObject are skipped.
		if (workflowForm instanceof AclFieldsObject) {
			AclFieldsObject aclFieldsObject = (AclFieldsObject) workflowForm;
			String administratorsWithPrefix = aclFieldsObject.getAdministrators();
			aclManager.updateAdministrators(aclFieldsObject, administratorsWithPrefix);
		}
	}

	@Override
	public ProcessInstance getProcessInstanceWhereCurrentNodeIn(WorkflowForm workflowForm) {
		ProcessInstance pi = workflowForm.getProcessInstance();
		Token token = pi.getRootToken();
		// Only the root token's direct subprocess is checked, one level deep; when none has
		// started, the form's own instance is returned.
		ProcessInstance subPi = token.getSubProcessInstance();
		if (subPi != null) {// 已启动子流程时取子流程实例
			pi = subPi;
		}
		return pi;
	}

}
