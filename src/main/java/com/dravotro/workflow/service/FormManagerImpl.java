/*
 * Drives the form side of a jBPM workflow: newDocument and openDocument build a view model holding
 * node config, global config, router and a FlowExeInfo with the edit mode and node assignees.
 * saveDocument and submitDocument persist the form together with its process instance. A save sets
 * the context actor, signals a new form into its first node, stores the form through the DAO,
 * copies form data into transient process variables, and saves the process instance with its
 * sub-process. submitDocument runs that save first, then ends the unfinished root-token tasks the
 * user may finish, and saves the instance again.
 */
package com.dravotro.workflow.service;

import com.dravotro.security.acls.AclFieldsObject;
import com.dravotro.security.service.UserManager;
import com.dravotro.tools.hibernate.ObjectDao;
import com.dravotro.workflow.config.Constants;
import com.dravotro.workflow.config.GlobalProcessConfig;
import com.dravotro.workflow.config.NodeConfig;
import com.dravotro.workflow.directory.WorkflowUser;
import com.dravotro.workflow.form.WorkflowForm;
import com.dravotro.workflow.runtime.FlowExeInfo;
import com.dravotro.workflow.runtime.NodeAssigner;
import com.dravotro.workflow.runtime.SelectedTransition;
import com.dravotro.workflow.util.WorkflowUtilInterface;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.jbpm.JbpmContext;
import org.jbpm.context.exe.ContextInstance;
import org.jbpm.db.GraphSession;
import org.jbpm.graph.def.Node;
import org.jbpm.graph.exe.ProcessInstance;
import org.jbpm.graph.exe.Token;
import org.jbpm.taskmgmt.exe.PooledActor;
import org.jbpm.taskmgmt.exe.TaskInstance;
import org.jbpm.taskmgmt.exe.TaskMgmtInstance;
import org.springmodules.workflow.jbpm31.JbpmTemplate;

public class FormManagerImpl implements FormManager{
	private final Logger logger = Logger.getLogger(FormManagerImpl.class);

	/**
	 * These collaborators are set only through the setters below and are used without null checks,
	 * so each must be injected before any public method is called.
	 */
	private AccessManager accessManager;

	private JbpmTemplate jbpmTemplate;

	private ObjectDao objectDao;

	private WorkflowUtilInterface workflowUtil;

	private ProcessDefinitionManager processDefinitionManager;

	private UserManager userManager;

	public void setObjectDao(ObjectDao objectDao) {
		this.objectDao = objectDao;
	}

	public void setUserManager(UserManager userManager) {
		this.userManager = userManager;
	}

	public void setProcessDefinitionManager(
			ProcessDefinitionManager processDefinitionManager) {
		this.processDefinitionManager = processDefinitionManager;
	}

	public void setJbpmTemplate(JbpmTemplate jbpmTemplate) {
		this.jbpmTemplate = jbpmTemplate;
	}

	public void setAccessManager(AccessManager accessManager) {
		this.accessManager = accessManager;
	}

	public void setWorkflowUtil(WorkflowUtilInterface workflowUtil) {
		this.workflowUtil = workflowUtil;
	}

	public Map<String, Object> newDocument(WorkflowUser workflowUser,WorkflowForm workflowForm) {
			logger.debug("Entering newDocument method.");

			Map model = new HashMap();
			// When the user may not create this flow the model stays empty, so callers must cope
			// with a map that has no nodeConfig or flowExeInfo.
			if (this.accessManager.canUserCreateFlow(workflowUser, workflowForm.getProcessName())) {
				String processDefName = workflowForm.getProcessName();
				String firstNodeName = this.processDefinitionManager.getFirstNodeName(processDefName);

				workflowForm.setCurrentNodeName(firstNodeName);
				// A user id of 42 becomes USERID_42, and addCreatorToReaders then sets the readers
				// field to ;USERID_42;.
				String creatorUserId = "USERID_"+workflowUser.getUserId();
				addCreatorToReaders(creatorUserId, workflowForm);

				//TODO: ADD support for multiple user assignment
				ArrayList nodeAssigners = new ArrayList();
				NodeAssigner nodeAssigner = new NodeAssigner();
				nodeAssigner.setNode(firstNodeName);
				String creatorName = workflowUser.getUserName();

				// The creator is the only assignee, so the list holds one NodeAssigner carrying
				// one user name.
				nodeAssigner.setAssigners(new String[] { creatorName });
				nodeAssigners.add(nodeAssigner);

				// A new document has no process instance yet, so the id "0" goes to the definition
				// lookups; edit mode is true because creation was already allowed above.
				model.putAll(getFlowControlInfo(true, firstNodeName,processDefName,"0",nodeAssigners));
			}
			return model;
	}

	private void addCreatorToReaders(String creatorUserId, WorkflowForm workflowForm) {
		//		 add particular user to readers
		AclFieldsObject aclObject = (AclFieldsObject) workflowForm;
		String readers = aclObject.getReaders();
		if(StringUtils.isBlank(readers))
			readers = "";
		readers = ";" + creatorUserId + ";";
		aclObject.setReaders(readers);
	}

	public Map<String, Object> openDocument(WorkflowUser workflowUser,WorkflowForm workflowForm) {
			logger.debug("Entering openDocument method.");

			Map model = new HashMap();
			boolean canEdit = false;
			ProcessInstance processInstance = workflowForm.getProcessInstance();
			// A form without a process instance yields an empty model.
			if (processInstance != null) {
				canEdit = this.accessManager.canUserEditDocument(workflowUser, processInstance);
				List nodeAssigners = getNodeAssigners(processInstance);
				String processDefName = workflowForm.getProcessName();
				// Only the root token's node is used, so nodes reached through child tokens or
				// sub-processes are not reported.
				String currentNodeName = processInstance.getRootToken().getNode().getName();

				// set runtime info to form if possible
				setRuntimeInfo(workflowForm, processInstance, currentNodeName);
				model.putAll(getFlowControlInfo(canEdit, currentNodeName,processDefName,Long.valueOf(processInstance.getId()).toString(),nodeAssigners));
			}
			return model;

	}

	public String[] getCurrentNodeActor(long processInstanceId, String currentNodeName) {
		// Returns null rather than an empty array when the instance is missing or nothing matches.
		// getNodeAssigners yields one entry for the root token's node, so a result appears only
		// when currentNodeName equals that name. Matching arrays are concatenated with
		// ArrayUtils.addAll.
		String[] currentNodeActorArray = null;
		GraphSession graphSession = this.workflowUtil.getGraphSession();
		ProcessInstance processInstance = graphSession.getProcessInstance(processInstanceId);
		if (processInstance != null) {
			List nodeAssigners = getNodeAssigners(processInstance);
			if (nodeAssigners != null) {
				for (Iterator iterator = nodeAssigners.iterator(); iterator.hasNext();) {
					NodeAssigner nodeAssigner = (NodeAssigner)iterator.next();
					if ((nodeAssigner.getNode() != null) && (nodeAssigner.getNode().equals(currentNodeName)) && (nodeAssigner.getAssigners() != null)) {
						currentNodeActorArray = (String[])ArrayUtils.addAll(currentNodeActorArray, nodeAssigner.getAssigners());
					}
				}
			}
		}
		return currentNodeActorArray;
	}



	public void saveDocument(WorkflowUser user,
			WorkflowForm workflowForm) {
		saveDocumentBody(this, user, workflowForm);
	}

	/**
	 * Delegates to saveProcessInstance, which opens and closes its own jBPM context for this save.
	 */
	private void saveSubProcessInstance(ProcessInstance processInstance) {
		Token token = processInstance.getRootToken();

		ProcessInstance subProcessInstance = token.getSubProcessInstance();
		if (subProcessInstance != null)
			saveProcessInstance(subProcessInstance);
	}

	private void setRuntimeInfo(WorkflowForm workflowForm, ProcessInstance processInstance, String currentNodeName) {
		workflowForm.setCurrentNodeName(currentNodeName);
		workflowForm.setProcessInstanceId(processInstance.getId());
	}

	public void submitDocument(WorkflowUser user,
			WorkflowForm workflowForm){
			this.logger.debug("Entering submitDocument method.");

			// The save runs first so the form is persisted and the transient variables are set
			// before any task is ended.
			saveDocument(user, workflowForm);

			//start the task for next task
			ManageTasks(user, workflowForm);
			// Saved again so the task endings and the token move they cause are persisted.
			saveProcessInstance(workflowForm.getProcessInstance());
	}

	private void saveProcessInstanceToGenerateKeyId(ProcessInstance processInstance) {
		saveProcessInstance(processInstance);
	}

	private void saveProcessInstance(ProcessInstance processInstance) {
		JbpmContext jbpmContext = this.workflowUtil.getJbpmContext(this.jbpmTemplate);
		try {
			Token token = processInstance.getRootToken();
			ProcessInstance subProcessInstance = token.getSubProcessInstance();
			// The sub-process of the root token is saved before its parent, in the same context;
			// the finally block closes the context even when a save throws.
			if (subProcessInstance != null){
				jbpmContext.save(subProcessInstance);
			}

			jbpmContext.save(processInstance);

		} finally {
			jbpmContext.close();
		}
	}

	/*
	 * Sets the given user as the actor of the jBPM context.
	 */
	private void setAuthenticatedUser(WorkflowUser workflowUser) {
		JbpmContext jbpmContext = this.workflowUtil.getJbpmContext(this.jbpmTemplate);
		try {
			// The actor id is set on a context obtained from workflowUtil, and that context is
			// closed in the finally block.
			jbpmContext.setActorId(workflowUser.getUserId());
		} finally {
			jbpmContext.close();
		}
	}


	/**
	 * The returned model has the keys nodeConfig, globalProcessConfig, router and flowExeInfo.
	 */
	private Map<String, Object> getFlowControlInfo(boolean canEdit, String currentNodeName, String processDefName, String processInstanceId, List<NodeAssigner> nodeAssigners) {
		Map model = getNodeConfig(processDefName,processInstanceId,currentNodeName);
		model.put("flowExeInfo", getFlowExeInfo(canEdit, nodeAssigners));
		return model;
	}


	private FlowExeInfo getFlowExeInfo(boolean canEdit, List<NodeAssigner> nodeAssigners) {
		FlowExeInfo flowExeInfo = new FlowExeInfo();
		flowExeInfo.setEditMode(canEdit);
		flowExeInfo.setNodeAssigners(nodeAssigners);
		return flowExeInfo;
	}

	private List<NodeAssigner> getNodeAssigners(ProcessInstance processInstance) {
		ArrayList nodeAssigners = new ArrayList();

		TaskMgmtInstance taskMgmtInstance = 
			(TaskMgmtInstance)processInstance.getInstance(TaskMgmtInstance.class);
		Token token = processInstance.getRootToken();
		// Only unfinished tasks on the root token are examined.
		Collection col = taskMgmtInstance.getUnfinishedTasks(token);
		Iterator itr = col.iterator();
		String assigners[]=null;
		while(itr.hasNext()){
			TaskInstance taskInstance = (TaskInstance)itr.next();
            String actorId = taskInstance.getActorId();
            // A task's direct actor takes precedence; pooled actors are read only when that id is
            // blank. A task for actor 7 plus a task pooled to 3 and 4 gives the names for 7, 3 and
            // 4, in that order.
            if(StringUtils.isNotBlank(actorId))
                assigners = addActorToList(assigners, actorId);
            else{
            	Set<PooledActor> pooledActors = taskInstance.getPooledActors();
            	for(PooledActor pooledActor : pooledActors){
            		actorId = pooledActor.getActorId();
            		if(StringUtils.isNotBlank(actorId))
            			assigners = addActorToList(assigners, actorId);
            	}
            }
		}
		// Exactly one NodeAssigner is returned, for the root token's node; its assigners stay null
		// when no task yields an actor id.
		Node node = token.getNode();
		NodeAssigner nodeAssigner = new NodeAssigner();
		nodeAssigner.setNode(node.getName());
		nodeAssigner.setAssigners(assigners);
		nodeAssigners.add(nodeAssigner);

		return nodeAssigners;
	}

	

	private String[] addActorToList(String[] assigners, String actorId) {
		String userName = this.userManager.getUserNameByUserId(actorId);
		// ArrayUtils.add turns a null array into a one-element array and keeps duplicates, so a
		// user on two tasks is listed twice.
		assigners = (String[])ArrayUtils.add(assigners, userName);
		return assigners;
	}

	private Map<String, Object> getNodeConfig(String processDefName, String processInstanceId, String nodeName) {
		Map model = new HashMap();
		NodeConfig nodeConfig = this.processDefinitionManager.getNodeConfig(processDefName, processInstanceId, nodeName);
		GlobalProcessConfig globalProcessConfig = this.processDefinitionManager.getGlobalProcessConfig(processDefName, processInstanceId);
		model.put("nodeConfig", nodeConfig);
		model.put("globalProcessConfig", globalProcessConfig);
		model.put("router", this.processDefinitionManager.getRouter(processDefName,processInstanceId, nodeName));
		return model;
	}


	private void ManageTasks( WorkflowUser workflowUser, WorkflowForm workflowForm) {
		ProcessInstance processInstance = this.workflowUtil.getProcessInstanceWhereCurrentNodeIn(workflowForm);

		//finish current task
		finishCurrentTaskInstance(  processInstance, workflowUser, workflowForm);

	}


	private void setFlowVariables( WorkflowUser workflowUser,
			WorkflowForm workflowForm) {
		ProcessInstance pi = this.workflowUtil.getProcessInstanceWhereCurrentNodeIn(workflowForm);
		List selectedTransitions = getSelectedTransitions(workflowForm);
		String selectedUserIds = null;
		// Only the user ids of the first selected transition are passed on.
		if (selectedTransitions.size() > 0) {
			SelectedTransition selectedTransition = (SelectedTransition)selectedTransitions.get(0);
			selectedUserIds = StringUtils.join(selectedTransition.getUserIds(), Constants.getUserIdSeperator());
		}
		ContextInstance contextInstance = pi.getContextInstance();
		// User ids chosen on the form take priority; otherwise a value already in the context is
		// copied back into the form.
		if (StringUtils.isNotBlank(selectedUserIds))
			// return user from form is prior
			contextInstance.setTransientVariable("selectedUserIds", selectedUserIds);
		else {
			Object selectedUserIdsFromWorkflowSubmitValidator = contextInstance.getTransientVariable("selectedUserIds");
			if (selectedUserIdsFromWorkflowSubmitValidator != null) {
				workflowForm.setSelectedUserIds((String)selectedUserIdsFromWorkflowSubmitValidator);
			}
		}
		workflowForm.getDocumentId();
		// Transient variables are not stored in the database by jBPM, so these values exist only
		// for the current execution.
		contextInstance.setTransientVariable("workflowDocumentId", workflowForm.getDocumentId());


		contextInstance.setTransientVariable("creatorName", workflowUser.getUserName());
		contextInstance.setTransientVariable("processName", workflowForm.getProcessName());
		contextInstance.setTransientVariable("workflowForm", workflowForm);
		contextInstance.setTransientVariable("emergencyLevel", workflowForm.getEmergencyLevel());

		//sending sms or not
		contextInstance.setTransientVariable("allowSendSMS", workflowForm.getAllowSendSMS());

		//getting TODO_TITLE
		String todoTitle = workflowForm.getTodoTitle();
		contextInstance.setTransientVariable("TODO_TITLE", todoTitle);

	}

	private void finishCurrentTaskInstance(ProcessInstance processInstance, WorkflowUser workflowUser, WorkflowForm workflowForm) {
		List selectedTransitions = getSelectedTransitions(workflowForm);
		String selectedTranstionName = null;
		// Only the first selected transition is used; with none, end() leaves through the node's
		// default transition.
		if (selectedTransitions.size() > 0) {
			SelectedTransition selectedTransition = (SelectedTransition)selectedTransitions.get(0);
			selectedTranstionName = selectedTransition.getTransitionName();
		}
		Token token = processInstance.getRootToken();
		TaskMgmtInstance taskMgmtInstance = 
			(TaskMgmtInstance)processInstance.getInstance(TaskMgmtInstance.class);
		Collection col = taskMgmtInstance.getUnfinishedTasks(token);
		Iterator itr = col.iterator();
		while(itr.hasNext()){
			TaskInstance taskInstance = (TaskInstance)itr.next();
			String currentUserId = workflowUser.getUserId();
			Set<PooledActor> pooledActors = taskInstance.getPooledActors();

            String actorId = taskInstance.getActorId();
            // A task with a direct actor is ended only when that actor is the submitting user;
            // otherwise it stays open.
            if(StringUtils.isNotBlank(actorId)){
            	finishCommonTask(selectedTranstionName, taskInstance,
						currentUserId, actorId);
            }
            else{
            	// A pooled task is ended by whichever user submits, and a task with neither an
            	// actor nor pooled actors is left untouched.
            	if(pooledActors != null && pooledActors.size() > 0)
            		finishSharedTask(workflowForm, selectedTranstionName,
							taskInstance, currentUserId, pooledActors);
            }
		}
	}

	private void finishSharedTask(WorkflowForm workflowForm,
			String selectedTranstionName, TaskInstance taskInstance,
			String currentUserId, Set<PooledActor> pooledActors) {
		// Each pooled actor is passed to changeEditorToReaderPermission on the form before the
		// task ends.
		for(PooledActor pooledActor:pooledActors){
			String pooledActorId = pooledActor.getActorId();
			this.workflowUtil.changeEditorToReaderPermission(workflowForm, pooledActorId);
		}
		if (selectedTranstionName != null)
			taskInstance.end(selectedTranstionName);
		else
			taskInstance.end();
		// The submitting user is recorded as the actor only after the task has ended.
		taskInstance.setActorId(currentUserId);
	}

	private void finishCommonTask(String selectedTranstionName,
			TaskInstance taskInstance, String currentUserId, String actorId) {
		// The comparison ignores case, so user id ALICE ends a task assigned to alice.
		if (currentUserId.equalsIgnoreCase(actorId))
			if (selectedTranstionName != null)
				taskInstance.end(selectedTranstionName);
			else
				taskInstance.end();
	}

	private List<SelectedTransition> getSelectedTransitions(WorkflowForm workflowForm) {
		List list = new ArrayList();
		String sTransitions = workflowForm.getSelectedTransitions();
		String sUserIds = workflowForm.getSelectedUserIds();

		// With no transitions selected the list is empty and the user ids are not read.
		if (sTransitions == null || sTransitions.equals(""))
			return list;

		String[] transitions = sTransitions.split(Constants.getTranstionSeperator());
		String[] userIds = sUserIds.split(Constants.getTranstionSeperator());
		for (int i = 0; i < transitions.length; ++i) {
			SelectedTransition selectedTransition = new SelectedTransition();
			selectedTransition.setTransitionName(transitions[i]);
			// With the transitions approve and reject and only one user-id group, approve gets
			// that group split by the user-id separator and reject gets an empty array.
			selectedTransition.setUserIds(i < userIds.length ? userIds[i].split(Constants.getUserIdSeperator()) : new String[0]);
			list.add(selectedTransition);
		}
		return list;
	}

	/**
	 * Sets the context actor, signals a new form into the first node, saves the sub-process,
	 * persists the form, sets the transient variables, and finally saves the process instance.
	 */
	private static final void saveDocumentBody(FormManagerImpl formManagerImpl,WorkflowUser workflowUser,
			WorkflowForm workflowForm){
		formManagerImpl.logger.debug("Entering saveDocument method.");

		formManagerImpl.setAuthenticatedUser(workflowUser);

		ProcessInstance processInstance = workflowForm.getProcessInstance();
		// Only a new form is signalled into its first node; an existing form keeps its current
		// position.
		if (workflowForm.isNewForm())
			formManagerImpl.workflowUtil.signalToFirstNode(workflowUser, processInstance);
		// save sub process instance
		formManagerImpl.saveSubProcessInstance(processInstance);
		formManagerImpl.objectDao.saveOrUpdate(workflowForm);
		// The transient variables are set after the form is persisted, so they carry its current
		// document id.
		formManagerImpl.setFlowVariables(workflowUser,workflowForm);
		formManagerImpl.saveProcessInstance(processInstance);
	}

}
