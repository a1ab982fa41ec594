/*
 * Acts as a jBPM action that creates task instances when a token arrives at a task node. It saves
 * the process instance first. It then takes the node's first task definition. When the token comes
 * straight from the start state of a top-level process, that task goes to the current user.
 * Otherwise it goes to the receivers chosen on the previous step, to all of the node's editors, or
 * to the assignment from the process design. The chosen receivers are written back onto the
 * workflow form held in a transient variable, and the selection variable is then cleared. The
 * process definition manager is looked up lazily from Spring and shared by the helper queries.
 */
package com.dravotro.workflow.handler;

import com.dravotro.systemsetting.service.SystemconfigureManager;
import com.dravotro.systemsetting.xml.bean.SystemconfigureBean;
import com.dravotro.tools.SpringBeanManger;
import com.dravotro.tools.hibernate.ObjectDao;
import com.dravotro.workflow.config.Constants;
import com.dravotro.workflow.form.WorkflowForm;
import com.dravotro.workflow.service.ProcessDefinitionManager;
import com.dravotro.workflow.util.WorkflowUtil;
import com.dravotro.workflow.util.WorkflowUtilInterface;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.jbpm.graph.def.ActionHandler;
import org.jbpm.graph.def.Node;
import org.jbpm.graph.def.ProcessDefinition;
import org.jbpm.graph.exe.ExecutionContext;
import org.jbpm.graph.exe.ProcessInstance;
import org.jbpm.graph.exe.Token;
import org.jbpm.graph.node.StartState;
import org.jbpm.graph.node.TaskNode;
import org.jbpm.taskmgmt.def.Task;
import org.jbpm.taskmgmt.exe.TaskInstance;
import org.jbpm.taskmgmt.exe.TaskMgmtInstance;

public class CreateTasks implements ActionHandler {
	private final Logger logger = Logger.getLogger(CreateTasks.class);

	private static final long serialVersionUID = 1L;

	/**
	 * Filled lazily by getProcessDefinitionManager. createTodoTasks uses this field directly,
	 * which works only because isNotifyAllEditorsNode runs first and fills it.
	 */
	private ProcessDefinitionManager processDefinitionManager;

	public void execute(ExecutionContext executionContext) throws Exception {
		Token token = executionContext.getToken();
		ProcessInstance processInstance = token.getProcessInstance();

		// 保存processInstance
		ObjectDao objectDao = (ObjectDao) SpringBeanManger.getBean("objectDao");
		// Saves the process instance before any tasks are created for it.
		objectDao.saveOrUpdate(processInstance);

		// 上一节点
		Node previousNode = executionContext.getTransitionSource();
		// 流程实例管理类
		TaskMgmtInstance tmi = executionContext.getTaskMgmtInstance();
		// 当前节点
		Node node = executionContext.getNode();
		// 判断是否是子流程
		Token superToken = executionContext.getProcessInstance()
				.getSuperProcessToken();

		if (node instanceof TaskNode) {
			TaskNode taskNode = (TaskNode) node;
			if (taskNode.getTasks() != null) {
				// Only the first task defined on the node is used, whatever else the node defines.
				Task task = (Task) taskNode.getTasks().iterator().next();
				if ((previousNode instanceof StartState) && superToken == null) {
					createFirstTask(executionContext, token, tmi, task);
				} else {
					createTodoTasks(executionContext, token, tmi, task);
				}
			}
		}
	}

	/**
	 * 为处理流程create todo task
	 *
	 * @param executionContext
	 * @param token
	 * @param tmi
	 * @param task
	 */
	private void createTodoTasks(ExecutionContext executionContext, Token token,
			TaskMgmtInstance tmi, Task task) {
		// 由上环节指定用户的id，格式为：USERID_userid1,USERID_userid2,...
		String selectedUserIdsWithPrefix = (String) executionContext
				.getContextInstance().getTransientVariable("selectedUserIds");
		// 表单中设定的紧急程度
		String emergencyLevel = (String) executionContext.getContextInstance()
				.getTransientVariable("emergencyLevel");
		// 是否允许发短信
		String allowSendSMS = (String) executionContext.getContextInstance()
				.getTransientVariable("allowSendSMS");

		// 是否发送给节点的所有editors的标志
		boolean isNotifyAllEditorsNode = isNotifyAllEditorsNode(token);

		ProcessInstance processInstance = token.getProcessInstance();
		String nextNodeName = token.getNode().getName();

		// 如果是要将task分别发给节点的呢于editor们，这里要为自定义节点所有的editors建立任务，selectedUserIdsWithPrefix变量中装着所有的editors
		if (isNotifyAllEditorsNode) {
			String[] userIdWithPrefixArray = processDefinitionManager
					.getUsersOfNodeInIdFormWithPrefix(processInstance,
							nextNodeName);
			selectedUserIdsWithPrefix = StringUtils.join(userIdWithPrefixArray,
					Constants.getUserIdSeperator());
		}

		// 同一指定多个username的代码
		if (StringUtils.isNotBlank(selectedUserIdsWithPrefix)) {
			// Entries without the "USERID_" prefix are dropped, so only the bare ids are used
			// below.
			String[] userids = getUseridsWithoutPrefix(selectedUserIdsWithPrefix);
			// 需要指定不同环节是不是多人协作task的模式
			boolean isSharedTaskMode = isNodeInSharedTaskMode(token);
			TaskInstance taskInstance = null;
			// In separate mode, each user gets an independent task instance: three ids give three
			// tasks. In shared mode, a single instance is created for all of the users together.
			if (!isSharedTaskMode) {
				// 对每个人创建一个独立的task
				for (String uid : userids) {
					taskInstance = tmi.createTaskInstance(task, token);
					WorkflowUtil.setTaskInfo(taskInstance, executionContext,
							uid);
				}
			} else {
				// 多人协作模式，设置同一个task
				taskInstance = tmi.createTaskInstance(task, token);
				WorkflowUtil.setSharedTaskInfo(taskInstance, executionContext,
						userids);
			}
			// 如果是实例参加者自定义而不是流程设计指定，存在流程参与者角色，就是要从角色里然后choose对象
		} else {
			// With no explicit receivers, the instance keeps any actor that the design's
			// assignment set on creation. If there is none, the first editor configured on the
			// node is used.
			TaskInstance taskInstance = tmi.createTaskInstance(task, token);
			String actorIdWithoutPrefix = taskInstance.getActorId();
			if (StringUtils.isNotEmpty(actorIdWithoutPrefix)) {
				WorkflowUtil.setTaskInfo(taskInstance, executionContext);
			} else {
				// if no actor id is specified in the workdesign; we will do an
				// dynamic assignment
				actorIdWithoutPrefix = getActorIdOfNodeEditors(executionContext,
						token);
				WorkflowUtil.setTaskInfo(taskInstance, executionContext,
						actorIdWithoutPrefix);
			}
			// Records the receiver in prefixed form, so the form gets the same format whichever
			// branch ran.
			selectedUserIdsWithPrefix = new StringBuilder("USERID_")
					.append(actorIdWithoutPrefix).toString();
		}

		// 在workflowForm附上下个接收者的信息
		WorkflowForm workflowForm = (WorkflowForm) executionContext
				.getContextInstance().getTransientVariable("workflowForm");
		// Lets the form see who the task went to.
		workflowForm.setSelectedUserIds(selectedUserIdsWithPrefix);

		// reset the selectedUserIds variable
		resetSelectedUserIdsVariable(executionContext);
	}

	private ProcessDefinitionManager getProcessDefinitionManager() {
		if (processDefinitionManager == null) {
			processDefinitionManager = (ProcessDefinitionManager) SpringBeanManger
					.getBean("processDefinitionManager");
		}
		return processDefinitionManager;
	}

	/**
	 * 判断指定token所在节点是否为多人协作task的模式
	 *
	 * @param token
	 * @return
	 */
	private boolean isNodeInSharedTaskMode(Token token) {
		getProcessDefinitionManager();

		ProcessInstance processInstance = token.getProcessInstance();
		ProcessDefinition processDefinition = processInstance
				.getProcessDefinition();
		String nodeName = token.getNode().getName();
		boolean isSharedTaskMode = processDefinitionManager
				.isNodeInSharedTaskMode(processDefinition, nodeName);
		return isSharedTaskMode;
	}

	/**
	 * 判断是否是要给节点内的每个editors发送任务的token/env
	 *
	 * @param token
	 * @return
	 */
	private boolean isNotifyAllEditorsNode(Token token) {
		getProcessDefinitionManager();

		ProcessInstance processInstance = token.getProcessInstance();
		ProcessDefinition processDefinition = processInstance
				.getProcessDefinition();
		String nodeName = token.getNode().getName();
		boolean isNotifyAllEditorsNode = processDefinitionManager
				.isNodeInNotifyAllEditorsMode(processDefinition, nodeName);
		return isNotifyAllEditorsNode;
	}

	/**
	 * 获取不带前缀的userids
	 *
	 * @param selectedUserIdsWithPrefix
	 * @return
	 */
	private String[] getUseridsWithoutPrefix(String selectedUserIdsWithPrefix) {
		// String.split treats the separator as a regular expression. The result stays null if no
		// entry carries the prefix.
		String[] userIdArrayWithPrefix = selectedUserIdsWithPrefix
				.split(Constants.getUserIdSeperator());
		String[] userids = null;
		for (String useridWithPrefix : userIdArrayWithPrefix) {
			String userid = useridWithPrefix;
			if (useridWithPrefix.startsWith("USERID_")) {
				userid = useridWithPrefix.substring("USERID_".length());
				userids = (String[]) ArrayUtils.add(userids, userid);
			} else {
				logger.error(new StringBuilder(
						"userid没有USERID_前缀,userid=").append(userid)
						.toString());
			}
		}
		return userids;
	}

	private String getActorIdOfNodeEditors(ExecutionContext executionContext,
			Token token) {
		String actorId = "";
		ProcessDefinitionManager processDefinitionmanager = (ProcessDefinitionManager) SpringBeanManger
				.getBean("processDefinitionManager");
		ProcessInstance processInstance = token.getProcessInstance();
		String nodeName = token.getNode().getName();
		String[] singleUsersArrayWithPrefix = processDefinitionmanager
				.getUsersOfNodeInIdNameFormWithPrefix(processInstance, nodeName);
		if (singleUsersArrayWithPrefix != null) {
			// Entries have the form "USERID_<id>#*<name>", and only the first entry is used. For
			// example, "USERID_u7#*Li" yields "u7". A null array leaves the actor as "".
			int seperatorIndex = singleUsersArrayWithPrefix[0].indexOf("#*");
			actorId = singleUsersArrayWithPrefix[0].substring(
					"USERID_".length(), seperatorIndex);
		}
		return actorId;
	}

	private void resetSelectedUserIdsVariable(ExecutionContext executionContext) {
		executionContext.getContextInstance().setTransientVariable(
				"selectedUserIds", "");
	}

	/**
	 * 创建第一个task（一般只含有提交按钮）
	 *
	 * @param executionContext
	 * @param token
	 * @param tmi
	 * @param task
	 */
	private void createFirstTask(ExecutionContext executionContext, Token token,
			TaskMgmtInstance tmi, Task task) {
		// getting the default actor from the current editor
		TaskInstance taskInstance0 = tmi.createTaskInstance(task, token);
		WorkflowUtil
				.setTaskInfo(
						taskInstance0,
						executionContext,
						(String) executionContext.getContextInstance()
								.getTransientVariable("currentUserId"));
	}

	private void addAclForWorkflowForm(ExecutionContext executionContext,
			String actorId) {
		// Grants access entries on the form from the current editor to the given actor, through
		// the Spring-managed workflowUtil bean.
		WorkflowForm workflowForm = (WorkflowForm) executionContext
				.getContextInstance().getTransientVariable("workflowForm");
		WorkflowUtilInterface workflowUtil = (WorkflowUtilInterface) SpringBeanManger
				.getBean("workflowUtil");
		String currentEditorId = (String) executionContext.getContextInstance()
				.getTransientVariable("currentUserId");
		workflowUtil.addWorkflowFormObjectAces(currentEditorId, actorId,
				workflowForm);
	}

	private boolean isAllowSendSMS(String allow) {
		// An explicit value decides on its own, and only "yes" gives true. A blank value falls
		// back to the system configuration, where again only "yes" gives true, and blank means
		// false.
		if (StringUtils.isNotBlank(allow)) {
			if (allow.equals("yes"))
				return true;
			else
				return false;
		} else {
			SystemconfigureManager systemconfigureManager = (SystemconfigureManager) SpringBeanManger
					.getBean("systemconfigureManager");
			SystemconfigureBean systemconfigure = systemconfigureManager
					.getSystemconfigure();
			String allowSendSMS = systemconfigure.getAllowSendSMS();
			if (StringUtils.isNotBlank(allowSendSMS)) {
				if (allowSendSMS.equals("yes"))
					return true;
				else
					return false;
			} else
				return false;
		}
	}
}
