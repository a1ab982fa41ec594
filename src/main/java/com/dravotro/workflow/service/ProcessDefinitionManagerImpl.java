/*
 * Answers workflow questions about jBPM process definitions and instances: who may edit a node,
 * which groups those editors belong to, which transitions leave a node, where a transition leads,
 * and which node or global configuration applies. Node and global settings come from instantiating
 * the delegation of a named action in the definition. Editors come from the node's swimlane actor
 * when one is bound on the instance; otherwise they come from editor tokens in the node's
 * NodeConfig, resolved through DirectoryManager. Most public lookups open a JbpmContext from
 * JbpmDBUtility, resolve the definition or instance through WorkflowUtil, and close the context in
 * a finally block. Display lists use the "id#*name" string form.
 */
package com.dravotro.workflow.service;

import com.dravotro.tools.string.StringTools;
import com.dravotro.workflow.config.Constants;
import com.dravotro.workflow.config.GlobalProcessConfig;
import com.dravotro.workflow.config.NodeConfig;
import com.dravotro.workflow.config.Router;
import com.dravotro.workflow.directory.DirectoryManager;
import com.dravotro.workflow.directory.WorkflowOrg;
import com.dravotro.workflow.directory.WorkflowUser;
import com.dravotro.workflow.directory.WorkflowUserHelper;
import com.dravotro.workflow.util.JbpmDBUtility;
import com.dravotro.workflow.util.WorkflowUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.hibernate.LazyInitializationException;
import org.jbpm.JbpmContext;
import org.jbpm.db.GraphSession;
import org.jbpm.graph.action.Script;
import org.jbpm.graph.def.Action;
import org.jbpm.graph.def.Event;
import org.jbpm.graph.def.Node;
import org.jbpm.graph.def.ProcessDefinition;
import org.jbpm.graph.def.Transition;
import org.jbpm.graph.exe.ExecutionContext;
import org.jbpm.graph.exe.ProcessInstance;
import org.jbpm.graph.exe.Token;
import org.jbpm.graph.node.Decision;
import org.jbpm.graph.node.TaskNode;
import org.jbpm.instantiation.Delegation;
import org.jbpm.taskmgmt.def.Swimlane;
import org.jbpm.taskmgmt.def.Task;
import org.jbpm.taskmgmt.exe.SwimlaneInstance;
import org.jbpm.taskmgmt.exe.TaskInstance;
import org.jbpm.taskmgmt.exe.TaskMgmtInstance;
import org.springmodules.workflow.jbpm31.JbpmTemplate;

public class ProcessDefinitionManagerImpl implements ProcessDefinitionManager {
	
	private final static Logger logger=Logger.getLogger(ProcessDefinitionManagerImpl.class);
	
	/**
	 * Sentinel group id shared by two methods. getGroupsOfNodeEditors emits it for editors without
	 * any organization, and getNodeEditorsByGroupId recognizes it to return exactly those editors.
	 */
	private final static String undefinedGroupId="undefGroup";
	
	private JbpmTemplate jbpmTemplate;
	
	private DirectoryManager directoryManager;
	
	private WorkflowUserHelper workflowUserHelper;
	
	/**
	 * Source of JbpmContext objects. Every method here that obtains one closes it in a finally
	 * block, so a context never outlives the call that opened it.
	 */
	private JbpmDBUtility jbpmDBUtility;
	
	
	

	public void setJbpmDBUtility(JbpmDBUtility jbpmDBUtility) {
		this.jbpmDBUtility = jbpmDBUtility;
	}


	public void setWorkflowUserHelper(WorkflowUserHelper workflowUserHelper) {
		this.workflowUserHelper = workflowUserHelper;
	}
	
	public void setJbpmTemplate(JbpmTemplate jbpmTemplate) {
		this.jbpmTemplate = jbpmTemplate;
	}

	
	/**
	 * Builds the group list for the node's editors. Organizations are collected without repeats by
	 * id, ordered by DirectoryManager.getSortWorkflowOrgs, and formatted as "id#*name". If any
	 * editor has no organization, one extra sentinel entry is appended last. Example: editor A in
	 * org 10, editor B in orgs 10 and 12, and editor C with none give entries for 10 and 12 in
	 * sorted order, then the sentinel.
	 */
	public String[] getGroupsOfNodeEditors(String processDefName,
			String nodeName,String processInstanceId) {
		String[] groups=null;
		String undefinedGroup=null;
		WorkflowUser[] editorBeans=getWorkflowUserOfNode(processDefName,nodeName,processInstanceId);
		List<WorkflowOrg> workflowOrgList=new ArrayList<WorkflowOrg>();
		if(editorBeans!=null){
			for(int i=0;i<editorBeans.length;i++){
				List<WorkflowOrg> workflowOrgs=editorBeans[i].getOrganizations();
				if(workflowOrgs!=null&&workflowOrgs.size()>0){
					for(WorkflowOrg workflowOrg:workflowOrgs){
						if(!contains(workflowOrgList,workflowOrg)){
							workflowOrgList.add(workflowOrg);
						}
					}					
				}else{
					// The same fixed string is assigned each time, so several editors without
					// organizations still produce a single sentinel entry.
					undefinedGroup=undefinedGroupId+"#*"+"未定义部门";
				}
			}
		}
		groups=getOrgStringFormatArr(directoryManager.getSortWorkflowOrgs(workflowOrgList));
		if(StringUtils.isNotBlank(undefinedGroup)){
			// ArrayUtils.add accepts a null array, so the sentinel becomes the only entry when no
			// organization string was produced.
			groups=(String[])ArrayUtils.add(groups,undefinedGroup);
		}
		return groups;
	}

	
	/**
	 * Uses the same editor resolution as the group methods and returns "USERID_<id>#*<name>"
	 * strings, or null when no editor is resolved.
	 */
	public String[] getNodeEditors(String processDefName, String nodeName,String processInstanceId) {
		String[] singleUsersArrayWithPrefix=null;
		WorkflowUser[] workflowUsers=getWorkflowUserOfNode(processDefName,nodeName,processInstanceId);
		singleUsersArrayWithPrefix=convertWorkflowUser2StringArrayWithPrefix(workflowUsers);
		return singleUsersArrayWithPrefix;
	}
	
	
	/**
	 * Each user becomes "USERID_<id>#*<name>" in array order. For example, user 7 with name N
	 * gives "USERID_7#*N". The array is only created by the first ArrayUtils.add, so both a null
	 * input and an empty input yield null.
	 */
	private String[] convertWorkflowUser2StringArrayWithPrefix(WorkflowUser[] workflowUsers){
		String[] singleUsersArray=null;
		if(workflowUsers!=null){
			for(WorkflowUser workflowUser: workflowUsers){
				singleUsersArray=(String[])ArrayUtils.add(singleUsersArray, "USERID_"+workflowUser.getUserId()+"#*"+workflowUser.getUserName());
			}
			return singleUsersArray;
		}else{
			return singleUsersArray;
		}		
	}
	
	/**
	 * Works like the previous converter but omits the name part, so user 7 gives "USERID_7". A
	 * null or empty input again yields null.
	 */
	private String[] convertWorkflowUser2UseridArrayWithPrefix(WorkflowUser[] workflowUsers){
		String[] userIdsArray=null;
		if(workflowUsers!=null){
			for(WorkflowUser workflowUser: workflowUsers){
				userIdsArray=(String[])ArrayUtils.add(userIdsArray, "USERID_"+workflowUser.getUserId());
			}
			return userIdsArray;
		}else{
			return userIdsArray;
		}		
	}

	
	/**
	 * groupId must be non-null. The sentinel id selects editors with no organization; any other id
	 * selects editors that have an organization with exactly that id.
	 */
	public String[] getNodeEditorsByGroupId(String processDefName,
			String nodeName, String groupId ,String processInstanceId) {
		String[] editors=null;
		WorkflowUser[] editorBeans=getWorkflowUserOfNode(processDefName,nodeName,processInstanceId);
		if(groupId.equals(undefinedGroupId)){
			editors=getUserOfUndefineGroup(editorBeans);
		}else{
			editors=getUserOfGroup(editorBeans,groupId);
		}
		return editors;
	}

	
	/**
	 * Returns "actorId#*userName" for each unfinished task of the root token only. A blank id or
	 * "0" skips the lookup and returns null, as does a missing instance or one with no such tasks.
	 * A non-numeric id makes Long.parseLong throw.
	 */
	public String[] getCurrentNodeEditorsByProcessInstanceId(String pid) {
		String[] editors=null;
		if(StringUtils.isNotBlank(pid)&&!pid.equals("0")) {
			long id=Long.parseLong(pid);
			ProcessInstance processInstance = jbpmTemplate.findProcessInstance(id);
			if (processInstance!=null) {
				TaskMgmtInstance taskMgmtInstance=processInstance.getTaskMgmtInstance();	
				Token token = processInstance.getRootToken();
				Collection<TaskInstance> taskInstances = taskMgmtInstance.getUnfinishedTasks(token);
				for(TaskInstance taskInstance:taskInstances){
					String actorId = taskInstance.getActorId();
					String userName=workflowUserHelper.getUserName(actorId);
					editors=(String[])ArrayUtils.add(editors,actorId+"#*"+userName);
				}
			}
		}
		return editors;
	}
	
	
	/**
	 * Returns the empty string, not null, when the id is blank or "0" or when the instance is not
	 * found.
	 */
	public String getCurrentTodoTileByProcessInstanceId(String pid){
		String todoTitle="";
		if(StringUtils.isNotBlank(pid)&&!pid.equals("0")) {
			long id=Long.parseLong(pid);
			ProcessInstance processInstance = jbpmTemplate.findProcessInstance(id);
			if (processInstance!=null) {
				TaskMgmtInstance taskMgmtInstance=processInstance.getTaskMgmtInstance();	
				Token token = processInstance.getRootToken();
				Collection<TaskInstance> taskInstances = taskMgmtInstance.getUnfinishedTasks(token);
				// The title stays empty when the root token has no unfinished task; only
				// the first task's name is returned.
				if(!taskInstances.isEmpty()){
					TaskInstance taskInstance=taskInstances.iterator().next();
					todoTitle=taskInstance.getName();
				}
			}
		}
		return todoTitle;
	}

	/**
	 * Unlike getNodeLeavingTransitionNames, each entry repeats the transition name as "name#*name"
	 * to fit the id#name display form. The helper expects the node to exist in the definition.
	 */
	public String[] getNodeLeavingTransitions(String processDefinitionName,String processInstanceId, String nodeName) {
		String[] transactions=null;
		JbpmContext jbpmContext=jbpmDBUtility.getJbpmContext();
		try {
			ProcessDefinition processDefinition=WorkflowUtil.getProcessDefinition(processDefinitionName, String.valueOf(processInstanceId), jbpmContext);
			if(processDefinition!=null) {
				transactions = getNodeLeavingTransitionsByProcessDefinition(processDefinition, nodeName);
			}
		} finally {
			jbpmContext.close();
		}
		return transactions;
	}
	

	/**
	 * Returns plain transition names, or null when the definition or the node is not found.
	 */
	public String[] getNodeLeavingTransitionNames(String processDefName,
			String processInstanceId, String nodeName) {
		String[] transitions=null;
		JbpmContext jbpmContext=jbpmDBUtility.getJbpmContext();
		try {
			ProcessDefinition def=WorkflowUtil.getProcessDefinition(processDefName,String.valueOf(processInstanceId),jbpmContext);
			if(def!=null){
				logger.debug("ProcessDefintion ID = " + def.getId());
				transitions=getNodeLeavingTransitionNames(def,nodeName);
			}
		} finally {
			jbpmContext.close();
		}		
		return transitions;
	}

	
	/**
	 * Returns null when the definition, the source node or a matching transition is missing.
	 */
	public String getTransitionDestinationNodeName(ProcessDefinition def,
			String preNodeName, String transitionName) {
		 String nodeName=null;
		 Node node=getTransitionDestinationNode(def,preNodeName,transitionName);
		 if(node!=null){
			 nodeName=node.getName();
		 }
		 return nodeName;
	}
	
	/**
	 * Matching goes through getTransitionName, so an unnamed transition is found by its target
	 * node's name. The first match in leaving order wins. transitionName must be non-null once the
	 * node has leaving transitions.
	 */
	public Node getTransitionDestinationNode(ProcessDefinition def,
			String preNodeName, String transitionName) {
		Node transitionDestinationNode=null;
		if(def!=null){
			logger.debug("ProcessDefintion ID = " + def.getId());
			Node node=def.getNode(preNodeName);			
			if(node!=null){
				List list=node.getLeavingTransitions();
				for(int i=0;i<list.size();i++){
					Transition transition=(Transition)list.get(i);
					if(transitionName.equals(getTransitionName(transition))){
						transitionDestinationNode=transition.getTo();
						break;
					}
				}
			}		
		}
		return transitionDestinationNode;
	}
	
	
	public String getTransitionDestinationNodeNameByPid(String processDefName,
			String processInstanceId,String preNodeName,String transitionName) {
		String transitionDestinationNodeName=null;
		JbpmContext jbpmContext=jbpmDBUtility.getJbpmContext();
		try {
			ProcessDefinition def=WorkflowUtil.getProcessDefinition(processDefName,processInstanceId,jbpmContext);
			// A null definition passes straight through and yields null.
			transitionDestinationNodeName=getTransitionDestinationNodeName(def,preNodeName,transitionName);
		} finally {
			jbpmContext.close();
		}		
		return transitionDestinationNodeName;
	}
	
	
	
	/**
	 * When the transition lands on a Decision, the method looks ahead by running the decision's
	 * node-enter scripts against the instance's root token. The result is then the node beyond the
	 * decision rather than the decision itself. Other targets are returned by name, and every
	 * unresolved case gives null. WorkflowUtil is expected to find the instance.
	 */
	public String getTransitionDestinationNodeNamePassedDecisionNodeByPid(
			String processDefName, String processInstanceId,
			String preNodeName, String transitionName) {
		String transitionDestinationNodeName=null;
		JbpmContext jbpmContext=jbpmDBUtility.getJbpmContext();
		try {
			ProcessInstance processInstance=WorkflowUtil.getProcessInstance(processDefName, processInstanceId, jbpmContext);
			ProcessDefinition def=processInstance.getProcessDefinition();
			Node transitionDestinationNode=getTransitionDestinationNode(def,preNodeName,transitionName);
			if(transitionDestinationNode instanceof Decision){
				System.out.println("进入Decision节点判断");
				Node nextNode=getDecisionDestinationNode(processInstance,def,transitionDestinationNode);
				if(nextNode!=null){
					transitionDestinationNodeName=nextNode.getName();
				}
			}else if(transitionDestinationNode!=null){
				transitionDestinationNodeName=transitionDestinationNode.getName();
			}
		} finally {
			jbpmContext.close();
		}		
		return transitionDestinationNodeName;
	}
	
	/**
	 * 执行决策节点node-enter事件上的脚本，按脚本变量creatorSmg给出的转向名查找目标节点
	 */
	public Node getDecisionDestinationNode(ProcessInstance processInstance,ProcessDefinition processDefinition,Node decisionNode){
		Node node=null;
		Event enterEvent=decisionNode.getEvent(Event.EVENTTYPE_NODE_ENTER);
		if(enterEvent!=null){
			List<Action> actionList=enterEvent.getActions();
			// Every Script action is evaluated in list order. A later script with a non-blank
			// creatorSmg replaces the earlier result, even with null when that name matches no
			// leaving transition. A script that throws is printed and skipped, which keeps the
			// previous result.
			for(Action action:actionList){
				if(action instanceof Script){
					Script script=(Script)action;
					try {
						// The returned map holds the script's variables; only the key creatorSmg
						// is read, as a transition name leaving the decision.
						Map varMap=script.eval(processInstance.getRootToken());
						String transition=(String)varMap.get("creatorSmg");
						if(StringUtils.isNotBlank(transition)){
							node=getTransitionDestinationNode(processDefinition,decisionNode.getName(),transition);	
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return node;
	}
	
	
	

	/**
	 * Defaults to false when the node has no NodeConfig action.
	 */
	public boolean isNodeEnableMultipleEditors(String processDefName,
			String processInstanceId, String nodeName) {
		boolean enable=false;
		NodeConfig config=getNodeConfig(processDefName, processInstanceId, nodeName);
		if(config!=null){
			enable=config.isNodeEnableMultipleEditors();
		}
		return enable;
	}

	
	public boolean isNodeEnableMultipleTransitions(String processDefName,
			String nodeName) {
		return false;
	}

	
	/**
	 * Opens a context through getNodeConfig and reads the flag from NodeConfig. It defaults to
	 * false when the node has no config, and the definition-level overload below behaves the same
	 * way.
	 */
	public boolean isNodeInSharedTaskMode(String processDefName,String processInstanceId, String nodeName) {
		boolean sharedTaskMode=false;
		NodeConfig config=getNodeConfig(processDefName, processInstanceId, nodeName);
		if(config!=null){
			sharedTaskMode=config.isSharedTaskMode();
		}
		return sharedTaskMode;
	}
	
	public boolean isNodeInSharedTaskMode(ProcessDefinition processDefinition,String nodeName) {
		boolean sharedTaskMode=false;
		NodeConfig config=getNodeConfig(processDefinition, nodeName);
		if(config!=null){
			sharedTaskMode=config.isSharedTaskMode();
		}
		return sharedTaskMode;
	}
	
	

	
	/**
	 * Works on an already loaded definition without opening a context, and defaults to false when
	 * no NodeConfig exists.
	 */
	public boolean isNodeInNotifyAllEditorsMode(ProcessDefinition processDefinition, String nodeName) {
		boolean notifyAllEditorsMode=false;
		NodeConfig config=getNodeConfig(processDefinition, nodeName);
		if(config!=null){
			notifyAllEditorsMode=config.isNotifyAllEditors();
		}
		return notifyAllEditorsMode;
	}

	
	/**
	 * Returns null when the definition or the node's config is missing; the opinion-field lookup
	 * below follows the same pattern.
	 */
	public String getNodeOpinionListField(String processDefName,
			String processInstanceId, String nodeName) {
		String opinionListField=null;
		JbpmContext jbpmContext=jbpmDBUtility.getJbpmContext();
		try {
			ProcessDefinition def=WorkflowUtil.getProcessDefinition(processDefName,processInstanceId,jbpmContext);
			if(def!=null){
				opinionListField=getNodeOpinionListField(def,nodeName);
			}
		} finally {
			jbpmContext.close();
		}
		return opinionListField;
	}

	
	public String getNodeOpinionField(String processDefName,
			String processInstanceId, String nodeName) {
		String opinionField=null;
		JbpmContext jbpmContext=jbpmDBUtility.getJbpmContext();
		try {
			ProcessDefinition def=WorkflowUtil.getProcessDefinition(processDefName,processInstanceId,jbpmContext);
			if(def!=null){
				opinionField=getNodeOpinionField(def,nodeName);
			}
		} finally {
			jbpmContext.close();
		}
		return opinionField;
	}

	
	/**
	 * Uses the latest deployed definition of that name, not a particular instance's version. It
	 * follows the first leaving transition of the start state, and list.get(0) throws
	 * IndexOutOfBoundsException if the start state has none.
	 */
	public String getFirstNodeName(String processDefName) {
		String nodeName=null;
		JbpmContext jbpmContext=jbpmDBUtility.getJbpmContext();
		try {
			GraphSession graphSession=jbpmContext.getGraphSession();
			ProcessDefinition def=graphSession.findLatestProcessDefinition(processDefName);
			if(def!=null){
				Node startState=def.getStartState();
				List list=startState.getLeavingTransitionsList();
				Transition transition=(Transition)list.get(0);
				if(transition!=null){
					Node firstNode=transition.getTo();					
					nodeName=firstNode.getName();
				}
			}
		} finally {
			jbpmContext.close();
		}
		return nodeName;
	}

	
	/**
	 * The router always carries the single transition type and the selection type "single". Its
	 * leaving transitions are the plain names, which may be null.
	 */
	public Router getRouter(String processDefName, String processInstanceId,
			String nodeName) {
		String[] transitions=getNodeLeavingTransitionNames(processDefName,processInstanceId,nodeName);
		Router router=new Router();
		router.setTransitionType(Constants.getSingleTypeTransition());
		router.setLeavingTransitions(transitions);
		router.setSelType("single");
		return router;
	}

	
	public NodeConfig getNodeConfig(String processDefName, String processInstanceId,
			String nodeName) {
		NodeConfig nodeConfig=(NodeConfig)null;
		JbpmContext jbpmContext=jbpmDBUtility.getJbpmContext();
		try {
			ProcessDefinition def=WorkflowUtil.getProcessDefinition(processDefName,processInstanceId,jbpmContext);
			// A null definition from WorkflowUtil yields a null config.
			nodeConfig=getNodeConfig(def, nodeName);
		} finally {
			jbpmContext.close();
		}
		return nodeConfig;
	}
	

	/**
	 * Config is stored as an action named nodeName plus Constants.getNodeConfigActionPostfix().
	 * That action's delegation is instantiated into a new NodeConfig on each call, so node
	 * "Approve" is looked up as "Approve" followed by the postfix. The result is null when the
	 * definition, the action or its delegation is missing.
	 */
	public NodeConfig getNodeConfig(ProcessDefinition def,String nodeName){
		NodeConfig config=null;
		if(def!=null){
			try {
				Action action=def.getAction(nodeName+Constants.getNodeConfigActionPostfix());
				if(action!=null){
					Delegation instantiatableDelegate=action.getActionDelegation();
					if(instantiatableDelegate!=null) {
						config=(NodeConfig)instantiatableDelegate.instantiate();
					}
				}
			} catch (LazyInitializationException e) {
				// 定义已脱离会话时，用新的上下文重新加载最新的流程定义
				JbpmContext jbpmContext=jbpmDBUtility.getJbpmContext();
				try {
					GraphSession graphSession = jbpmContext.getGraphSession();
					// The reload fetches the latest deployed version under the same name, which
					// can be a different version from the one passed in. From here on only the
					// reloaded definition is used.
					def=graphSession.findLatestProcessDefinition(def.getName());
					Action action=def.getAction(nodeName+Constants.getNodeConfigActionPostfix());
					if(action!=null){
						Delegation instantiatableDelegate=action.getActionDelegation();
						if(instantiatableDelegate!=null) {
							config=(NodeConfig)instantiatableDelegate.instantiate();
						}
					}
				} finally {
					jbpmContext.close();
				}
			}
			
		}
		return config;
	}
	

	
	/**
	 * Global configuration lives in one action named by
	 * Constants.getGlobalProcessConfigActionName(). The result is null when the definition, the
	 * action or its delegation is missing.
	 */
	public GlobalProcessConfig getGlobalProcessConfig(String processDefName,
			String processInstanceId) {
		GlobalProcessConfig config=null;
		JbpmContext jbpmContext=jbpmDBUtility.getJbpmContext();
		try {
			ProcessDefinition def=WorkflowUtil.getProcessDefinition(processDefName,processInstanceId,jbpmContext);
			if(def!=null){
				Action action=def.getAction(Constants.getGlobalProcessConfigActionName());
				if(action!=null){
					Delegation instantiatableDelegate=action.getActionDelegation();
					if(instantiatableDelegate!=null){
						config=(GlobalProcessConfig)instantiatableDelegate.instantiate();
					}
				}
			}
		} finally {
			jbpmContext.close();
		}
		return config;
	}

	
	public String getOrgUnitCodeOfUseScopeBelongToProcessDefinition(
			ExecutionContext executionContext) {
		// This overload and the next one only reach the running instance's definition and defer to
		// the definition-level method.
		ProcessDefinition def=executionContext.getProcessInstance().getProcessDefinition();
		String orgUnitCodeOfUseScope=getOrgUnitCodeOfUseScopeBelongToProcessDefinition(def);
		return orgUnitCodeOfUseScope;
	}
	
	
	public String getOrgUnitCodeOfUseScopeBelongToProcessDefinition(ProcessInstance processInstance){
		ProcessDefinition def=processInstance.getProcessDefinition();
		String orgUnitCodeOfUseScope=getOrgUnitCodeOfUseScopeBelongToProcessDefinition(def);
		return orgUnitCodeOfUseScope;		
	}
	

	/**
	 * Instantiates the global config delegation straight from def without opening a context, so
	 * def must be non-null and still readable. The result is null when no global config is
	 * defined.
	 */
	public String getOrgUnitCodeOfUseScopeBelongToProcessDefinition(ProcessDefinition def) {
		String orgUnitCodeOfUseScope=null;
		GlobalProcessConfig config=null;
		Action action=def.getAction(Constants.getGlobalProcessConfigActionName());
		if(action!=null){
			Delegation instantiatableDelegate=action.getActionDelegation();
			if(instantiatableDelegate!=null){
				config=(GlobalProcessConfig)instantiatableDelegate.instantiate();
			}
		}	
		if(config!=null){
			orgUnitCodeOfUseScope=config.getOrgUnitCodeOfUseScope();
		}
		return orgUnitCodeOfUseScope;
	}

	
	/**
	 * Returns the start state's own name in the latest definition, whereas getFirstNodeName
	 * returns the node the start state leads to.
	 */
	public String getStartNodeName(String processDefName) {
		String nodeName=null;
		JbpmContext jbpmContext=jbpmDBUtility.getJbpmContext();
		try {
			GraphSession graphSession=jbpmContext.getGraphSession();
			ProcessDefinition def=graphSession.findLatestProcessDefinition(processDefName);
			if(def!=null){
				nodeName=def.getStartState().getName();
			}
		} finally {
			jbpmContext.close();
		}
		return nodeName;
	}

	public void setDirectoryManager(DirectoryManager directoryManager) {
		this.directoryManager = directoryManager;
	}
	
	
	

	/**
	 * Unnamed transitions are labelled by their target node, so an unnamed transition into
	 * "Review" is reported as "Review". Every transition listing and lookup here goes through
	 * this, so the names shown and the names matched agree.
	 */
	private String getTransitionName(Transition transition){
		String name=transition.getName();
		if(name==null){
			Node node=transition.getTo();
			name=node.getName();
		}
		return name;
	}
	
	
	/**
	 * A node with no leaving transitions gives null rather than an empty array.
	 */
	private String[] getNodeLeavingTransitionsByProcessDefinition(ProcessDefinition def,String nodeName) {		
		String[] transitionNames=null;
		Node node=def.getNode(nodeName);
		List list=node.getLeavingTransitions();			
		for(int i=0;i<list.size();i++){
			Transition transition=(Transition)list.get(i);			
			String tempTransName=getTransitionName(transition);
			transitionNames=(String[])ArrayUtils.add(transitionNames,tempTransName+"#*"+tempTransName);
		}
		return transitionNames;
	}
	
	/**
	 * Returns null both for a missing node and for a node without leaving transitions.
	 */
	private String[] getNodeLeavingTransitionNames(ProcessDefinition def,String nodeName) {		
		String[] transitionNames=null;
		Node node=def.getNode(nodeName);
		if(node!=null){
			List list=node.getLeavingTransitions();			
			for(int i=0;i<list.size();i++){
				Transition transition=(Transition)list.get(i);			
				String tempTransName=getTransitionName(transition);
				transitionNames=(String[])ArrayUtils.add(transitionNames,tempTransName);
			}
			return transitionNames;
		}else{
			return transitionNames;
		}
	}
	
	/**
	 * 获取节点关联的泳道实例
	 * @param processInstance
	 * @param node
	 * @return
	 */
	public SwimlaneInstance getNodeAssociatedSwimlaneInstance(ProcessInstance processInstance,Node node){
		SwimlaneInstance swimlaneInstance=null;
		if(node instanceof TaskNode){
			TaskNode taskNode=(TaskNode)node;
			Set set=taskNode.getTasks();
			// Only one task of the node is examined, chosen by the set's iteration order when a
			// node has several. Non-task nodes and tasks without a swimlane give null.
			if(set.size()>=1){
				Task task=(Task)set.iterator().next();
				Swimlane swimlane=task.getSwimlane();
				if(swimlane!=null){
					TaskMgmtInstance taskMgmtInstance=processInstance.getTaskMgmtInstance();
					swimlaneInstance=taskMgmtInstance.getSwimlaneInstance(swimlane.getName());
				}
			}
		}
		return swimlaneInstance;
	}
	
	/**
	 * 获取节点关联的泳道的ActorId
	 * @param processInstanseId
	 * @param nodeName
	 * @return
	 */
	private String getSwimlaneActorId(String processInstanseId,String nodeName){
		// A blank id, a null node name or id 0 mean there is no instance to inspect. The id is
		// parsed with Integer.parseInt and widened, so it must fit in an int.
		if(StringUtils.isBlank(processInstanseId)||nodeName==null) return null;
		long pid=Integer.parseInt(processInstanseId);
		if(pid==0) return null;
		String actorId=null;
		JbpmContext jbpmContext=jbpmDBUtility.getJbpmContext();
		try {
			ProcessInstance processInstance=jbpmContext.getProcessInstance(pid);
			// A node name missing from the definition gives a null node, which
			// getNodeAssociatedSwimlaneInstance answers with null because null is not a TaskNode.
			Node node=processInstance.getProcessDefinition().getNode(nodeName);
			SwimlaneInstance swimlaneInstance=getNodeAssociatedSwimlaneInstance(processInstance,node);
			if(swimlaneInstance!=null){
				actorId=swimlaneInstance.getActorId();
			}
		} finally {
			jbpmContext.close();
		}
		return actorId;
	}


	/**
	 * 通过节点名称，ProcessDefName,ProcessInstanceId获取某节点的WorkflowUser数组
	 * @param processDefName
	 * @param nodeName
	 * @param processInstanceId
	 * @return
	 */
	private WorkflowUser[] getWorkflowUserOfNode(String processDefName, String nodeName,String processInstanceId){
		WorkflowUser[] workflowUsers=(WorkflowUser[])null;
		// A swimlane actor already bound on the instance takes precedence over configured editors
		// and yields at most that one user. Only when none is bound are the NodeConfig editor
		// tokens resolved.
		String userId=getSwimlaneActorId(processInstanceId,nodeName);
		if(userId!=null){
			String[] userIds=new String[1];
			userIds[0]=userId;
			workflowUsers=directoryManager.getUsersByUserId(userIds);
		}else{
			JbpmContext jbpmContext=jbpmDBUtility.getJbpmContext();
			try {
				ProcessInstance processInstance=WorkflowUtil.getProcessInstance(processDefName,processInstanceId,jbpmContext);
				workflowUsers=getWorkflowUserOfNodeByProcessInstance(processInstance, nodeName);
			} finally {
				jbpmContext.close();
			}		
		}
		return workflowUsers;
	}
	
	/**
	 * A null instance gives null; otherwise the node's configured editor tokens are turned into
	 * directory users.
	 */
	private WorkflowUser[] getWorkflowUserOfNodeByProcessInstance(ProcessInstance processInstance,String nodeName){
		WorkflowUser[] users=(WorkflowUser[])null;
		if(processInstance!=null){
			String[] editorNameTokens=getNodeEditorNameTokens(processInstance, nodeName);
			users=getWorkflowUsersByNameTokens(editorNameTokens,processInstance);
		}
		return users;
	}
	
	/**
	 * Resolves editors straight from an instance, skipping the swimlane check, and formats them as
	 * "USERID_<id>#*<name>".
	 */
	public String[] getUsersOfNodeInIdNameFormWithPrefix(ProcessInstance processInstance,String nodeName){
		String[] singleUsersArrayWithPrefix=null;
		WorkflowUser[] workflowUsers=getWorkflowUserOfNodeByProcessInstance(processInstance,nodeName);
		singleUsersArrayWithPrefix=convertWorkflowUser2StringArrayWithPrefix(workflowUsers);
		return singleUsersArrayWithPrefix;
	}
	
	/**
	 * Same resolution as the previous method, but returns only "USERID_<id>" strings.
	 */
	public String[] getUsersOfNodeInIdFormWithPrefix(ProcessInstance processInstance,String nodeName){
		String[] userIdsArrayWithPrefix=null;
		WorkflowUser[] workflowUsers=getWorkflowUserOfNodeByProcessInstance(processInstance,nodeName);
		userIdsArrayWithPrefix=convertWorkflowUser2UseridArrayWithPrefix(workflowUsers);
		return userIdsArrayWithPrefix;
	}
	
	/**
	 * The tokens are the raw strings from NodeConfig.getEditors, such as "ROLE_x", "USERID_7",
	 * "ORGUNIT_A1" or "VARIABLE_v". The result is null when no config exists.
	 */
	private String[] getNodeEditorNameTokens(ProcessInstance processInstance, String nodeName){
		String[] tokens=null;
		ProcessDefinition processDefinition=processInstance.getProcessDefinition();
		NodeConfig nodeConfig=this.getNodeConfig(processDefinition, nodeName);
		if(nodeConfig!=null){
			tokens=nodeConfig.getEditors();
		}
		return tokens;
	}


	
	
	private String getNodeOpinionField(ProcessDefinition def, String nodeName) {
		String opinionField=null;
		NodeConfig nodeConfig=getNodeConfig(def, nodeName);
		if(nodeConfig!=null){
			opinionField=nodeConfig.getOpinionField();
		}
		return opinionField;
	}



	private String getNodeOpinionListField(ProcessDefinition def,
			String nodeName) {
		String opinionListField=null;
		NodeConfig nodeConfig=getNodeConfig(def, nodeName);
		if(nodeConfig!=null){
			opinionListField=nodeConfig.getOpinionListField();
		}
		return opinionListField;
	}



	/**
	 * Collects the editors whose organization list is null or empty, formatted like the entries of
	 * getNodeEditors.
	 */
	private String[] getUserOfUndefineGroup(WorkflowUser[] editorBeans) {
		String[] editors=null;
		if(editorBeans!=null){
			for(int i=0;i<editorBeans.length;i++){
				List<WorkflowOrg> userGroups=editorBeans[i].getOrganizations();
				if(userGroups==null||userGroups.size()==0){
					String userInfor="USERID_"+editorBeans[i].getUserId()+"#*"+editorBeans[i].getUserName();
					editors=(String[])ArrayUtils.add(editors, userInfor);
				}
			}
			return editors;
		}else{
			return editors;
		}
	}



	/**
	 * An editor is added once for each of their organizations whose id equals groupId. The
	 * comparison calls getId().equals, so organization ids must be non-null.
	 */
	private String[] getUserOfGroup(WorkflowUser[] editorBeans,
			String groupId) {
		String[] editors=null;
		if(editorBeans!=null){
			for(int i=0;i<editorBeans.length;i++){
				List<WorkflowOrg> workflowOrgs=editorBeans[i].getOrganizations();
				if(workflowOrgs!=null){
					for(WorkflowOrg workflowOrg:workflowOrgs){
						if(workflowOrg.getId().equals(groupId)){
							String userInfor="USERID_"+editorBeans[i].getUserId()+"#*"+editorBeans[i].getUserName();
							editors=(String[])ArrayUtils.add(editors, userInfor);
						}
					}
				}
			}
			return editors;
		}else{
			return editors;
		}
	}
	
	/**
	 * Guards a second time against repeats, this time on the formatted "id#*name" string. An empty
	 * list gives null, and the list itself must be non-null.
	 */
	private String[] getOrgStringFormatArr(List<WorkflowOrg> workflowOrgs){
		String[] groups=null;
		for(WorkflowOrg workflowOrg:workflowOrgs){
			String tempGroupStringFormat=workflowOrg.getId()+"#*"+workflowOrg.getName();
			if(!ArrayUtils.contains(groups,tempGroupStringFormat)){
				groups=(String[])ArrayUtils.add(groups,tempGroupStringFormat);
			}
		}
		return groups;
	}
	
	/**
	 * Compares by id only, so two organization objects with the same id count as one.
	 */
	private boolean contains(List<WorkflowOrg> workflowOrgs,WorkflowOrg workflowOrg){
		if(workflowOrgs!=null&&workflowOrg!=null){
			for(WorkflowOrg curWorkflowOrg:workflowOrgs){
				if(curWorkflowOrg.getId().equals(workflowOrg.getId())) return true;
			}
			return false;
		}else{
			return false;
		}
	}
	
	
	/**
	 * Ordering is delegated to DirectoryManager.getSortWorkflowUsers. The sorted list is converted
	 * back to an array, which is null if that list is empty.
	 */
	private WorkflowUser[] sortWorkflowUsers(WorkflowUser[] workflowUsers){
		if(workflowUsers==null) return null;
		List<WorkflowUser> workflowUserList=directoryManager.getSortWorkflowUsers(WorkflowUserArray2List(workflowUsers));
		WorkflowUser[] sortedWorkflowUsers=WorkflowUserList2Array(workflowUserList);
		return sortedWorkflowUsers;
	}
	
	private List<WorkflowUser> WorkflowUserArray2List(WorkflowUser[] workflowUserArr){
		List<WorkflowUser> workflowUserList=new ArrayList<WorkflowUser>();
		for(WorkflowUser workflowUser:workflowUserArr){
			workflowUserList.add(workflowUser);
		}
		return workflowUserList;
	}
	
	private WorkflowUser[] WorkflowUserList2Array(List<WorkflowUser> workflowUserList){
		WorkflowUser[] workflowUserArr=(WorkflowUser[])null;
		for(WorkflowUser workflowUser:workflowUserList){
			workflowUserArr=(WorkflowUser[])ArrayUtils.add(workflowUserArr,workflowUser);
		}
		return workflowUserArr;
	}

	
	
	
	/**
	 * Resolution runs in order: expand VARIABLE_ tokens, pass all tokens through
	 * StringTools.removeDuplicateElements, classify by prefix, query the directory per category,
	 * then sort. ROLE_ tokens keep their prefix, while USERID_ and ORGUNIT_ prefixes are stripped,
	 * and any other token is ignored, including the original VARIABLE_ ones. Example: ["ROLE_mgr",
	 * "VARIABLE_v"] with v = "USERID_7;ORGUNIT_A1" gives roles [ROLE_mgr], user ids [7] and org
	 * units [A1].
	 */
	private WorkflowUser[] getWorkflowUsersByNameTokens(String[] nameTokens,ProcessInstance processInstance){
		WorkflowUser[] users=(WorkflowUser[])null;
		String[] roles=null;
		String[] orgUnits=null;
		String[] userIds=null;
		
		String[] jbpmVariableTokens=convertJbpmVariable2NameTokens(nameTokens,processInstance);
		if(jbpmVariableTokens!=null) {
			nameTokens=(String[])ArrayUtils.addAll(nameTokens,jbpmVariableTokens);
		}

		nameTokens=StringTools.removeDuplicateElements(nameTokens);
		
		if(nameTokens!=null){
			for(String nameToken:nameTokens){
				if(nameToken.startsWith("ROLE_")){
					String roleName=nameToken;
					roles=(String[])ArrayUtils.add(roles,roleName);
				}else if(nameToken.startsWith("USERID_")){
					String userid=nameToken.substring("USERID_".length());
					userIds=(String[])ArrayUtils.add(userIds,userid);
				}else if(nameToken.startsWith("ORGUNIT_")){
					String orgunit=nameToken.substring("ORGUNIT_".length());
					orgUnits=(String[])ArrayUtils.add(orgUnits,orgunit);
				}
			}			
		}
		if(roles!=null){			
			// Role lookups are limited to the org unit scope from the definition's global config,
			// and that scope is null when no global config exists.
			String orgUnitCodeOfUseScopeBelongToProcessDefinition=getOrgUnitCodeOfUseScopeBelongToProcessDefinition(processInstance);
			WorkflowUser[] roleUsers=directoryManager.getUsersBelongToProcessUseScopeCompanyByRoleIds(roles,orgUnitCodeOfUseScopeBelongToProcessDefinition);
			users=(WorkflowUser[])ArrayUtils.addAll(users,roleUsers);
		}

		if(orgUnits!=null){
			WorkflowUser[] orgUnitUsers=directoryManager.getUsersByOrgUnitCode(orgUnits);
			users=(WorkflowUser[])ArrayUtils.addAll(users,orgUnitUsers);
		}
		
		if(userIds!=null){
			WorkflowUser[] userIdUsers=directoryManager.getUsersByUserId(userIds);
			users=(WorkflowUser[])ArrayUtils.addAll(users,userIdUsers);
		}
		
		// Users are appended role users first, then org unit users, then id users, before sorting
		// decides the final order.
		users=sortWorkflowUsers(users);
		return users;
	}
	
	
	/**
	 * Each VARIABLE_<name> token reads the process variable <name> as a String and splits it on
	 * ";", dropping blank pieces. For example, "USERID_7;;ORGUNIT_A1" gives "USERID_7" and
	 * "ORGUNIT_A1". The result is null when no token contributes anything.
	 */
	private String[] convertJbpmVariable2NameTokens(String[] originalTokens,ProcessInstance processInstance){
		String[] nameTokens=null;
		if(originalTokens!=null){
			for(String originalToken:originalTokens){
				if(originalToken.startsWith("VARIABLE_")){
					String variable=originalToken.substring("VARIABLE_".length());
					String token=(String)processInstance.getContextInstance().getVariable(variable);
					if(StringUtils.isNotBlank(token)){
						String[] tokenArr = token.split(";");
						for(String single:tokenArr){
							if(StringUtils.isNotBlank(single)){
								nameTokens=(String[])ArrayUtils.add(nameTokens,single);
							}
						}						
					}
				}
			}
			return nameTokens;
		}else{
			return nameTokens;
		}
	}

}
