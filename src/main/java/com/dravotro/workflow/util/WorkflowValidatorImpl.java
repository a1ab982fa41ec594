/*
 * Works out the recipients of a form's next step before a transition is taken, by reading the
 * process definition rather than running it. getNextReceiversFromProcessDefinition opens its own
 * jBPM context and loads or builds the process instance. It follows the chosen transition to its
 * target node, resolves a Decision to its destination, and hands that node to
 * dealWithSwimlaneAndNormalNode. The result is a list of USERID_-prefixed ids, an empty string
 * when no recipient is needed, or MUST_MANUAL_SELECT when the user has to pick.
 */
package com.dravotro.workflow.util;

import com.dravotro.workflow.config.NodeConfig;
import com.dravotro.workflow.service.ProcessDefinitionManager;

import org.apache.commons.lang.StringUtils;
import org.jbpm.JbpmContext;
import org.jbpm.graph.def.Node;
import org.jbpm.graph.def.ProcessDefinition;
import org.jbpm.graph.exe.ProcessInstance;
import org.jbpm.graph.node.Decision;
import org.jbpm.graph.node.EndState;
import org.jbpm.taskmgmt.exe.SwimlaneInstance;
import org.springmodules.workflow.jbpm31.JbpmTemplate;

public class WorkflowValidatorImpl implements WorkflowValidator {
	private JbpmTemplate jbpmTemplate;
	private ProcessDefinitionManager processDefinitionManager;
	private JbpmDBUtility jbpmDBUtility;

	public void setJbpmDBUtility(JbpmDBUtility jbpmDBUtility) {
		this.jbpmDBUtility = jbpmDBUtility;
	}

	public void setJbpmTemplate(JbpmTemplate jbpmTemplate) {
		this.jbpmTemplate = jbpmTemplate;
	}

	public void setProcessDefinitionManager(ProcessDefinitionManager processDefinitionManager) {
		this.processDefinitionManager = processDefinitionManager;
	}

	public String getNextReceiversFromProcessDefinition(String processDefinitionName, long processInstanceId, String currentNodeName, String selectedTransationName) {
		String nextReceivers = "MUST_MANUAL_SELECT"; // 返回""时无需指定下一步处理人,返回MUST_MANUAL_SELECT时需要用户手动指定接收者
		// The context is opened here and closed in finally, so the caller receives only the
		// string.
		JbpmContext jbpmContext = jbpmDBUtility.getJbpmContext();
		try {
			// An id of 0 becomes the text 0 and so yields a new, unsaved instance from the latest
			// definition; receivers are then worked out from that definition alone.
			ProcessInstance processInstance = WorkflowUtil.getProcessInstance(processDefinitionName, String.valueOf(processInstanceId), jbpmContext);
			// If no definition with that name exists either, MUST_MANUAL_SELECT is returned.
			if (processInstance != null) {
				ProcessDefinition processDefinition = processInstance.getProcessDefinition();
				String nextNodeName = processDefinitionManager.getTransitionDestinationNodeName(processDefinition, currentNodeName, selectedTransationName);
				Node nextNode = processDefinition.getNode(nextNodeName);
				if (nextNode instanceof EndState) {// 流程结束不用指定下一步处理人可以完成
					nextReceivers = "";
				} else if (nextNode instanceof Decision) {
					// A Decision is resolved against the live instance; when it yields no node, no
					// recipient is required.
					Node node = processDefinitionManager.getDecisionDestinationNode(processInstance, processDefinition, nextNode);
					if (node != null) {
						nextReceivers = dealWithSwimlaneAndNormalNode(nextReceivers, processInstance, processDefinition, node);
					} else {
						nextReceivers = "";
					}
				} else {
					nextReceivers = dealWithSwimlaneAndNormalNode(nextReceivers, processInstance, processDefinition, nextNode);
				}
			}
		} finally {
			jbpmContext.close();
		}
		return nextReceivers;
	}

	private String dealWithSwimlaneAndNormalNode(String nextReceivers, ProcessInstance processInstance, ProcessDefinition processDefinition, Node nextNode) {
		// A node tied to a swimlane is settled by that swimlane's actor; other nodes use the users
		// the definition lists for them.
		SwimlaneInstance swimlaneInstance = processDefinitionManager.getNodeAssociatedSwimlaneInstance(processInstance, nextNode);
		String nextNodeName = nextNode.getName();
		if (swimlaneInstance != null) {
			// 角色,可以用根据流程实例Id及泳道找出判断
			if (isSwimlaneInstanceInitialized(swimlaneInstance) && StringUtils.isNotBlank(swimlaneInstance.getActorId())) {
				// Only the swimlane's single actor is used; a swimlane with pooled actors only
				// needs a manual choice.
				nextReceivers = new StringBuilder("USERID_").append(swimlaneInstance.getActorId()).toString();
			}
		} else {
			// 不是角色,先判断是否有编辑权限
			String[] userIdArrayWithPrefix = processDefinitionManager.getUsersOfNodeInIdFormWithPrefix(processInstance, nextNodeName);
			if (userIdArrayWithPrefix != null) {
				// 如果有编辑权限,判断编辑人数
				String useridsWithPrefix = null;
				// Any count other than one, including zero, goes to the node config. With
				// notifyAllEditors, three ids are joined as USERID_1,USERID_2,USERID_3, while an
				// empty array joins to an empty string, meaning no receiver. Without it, the
				// incoming value stays.
				if (userIdArrayWithPrefix.length == 1) {
					useridsWithPrefix = userIdArrayWithPrefix[0]; // 1个人,直接取值
				} else {
					NodeConfig nextNodeConfig = processDefinitionManager.getNodeConfig(processDefinition, nextNodeName);
					if (nextNodeConfig.isNotifyAllEditors()) {
						useridsWithPrefix = StringUtils.join(userIdArrayWithPrefix, ",");
					}
				}
				if (useridsWithPrefix != null) {
					nextReceivers = useridsWithPrefix;
				}
			}
		}
		return nextReceivers;
	}

	// 取"#*"之前的用户id
	private String getUserId(String singleUser) {
		String userid = null;
		int tokenIndex = singleUser.indexOf("#*");
		if (tokenIndex != -1) {
			userid = singleUser.substring(0, tokenIndex);
		}
		return userid;
	}

	private boolean isSwimlaneInstanceInitialized(SwimlaneInstance swimlaneInstance) {
		if (swimlaneInstance != null) {
			// A swimlane counts as initialized when it has a single actor or at least one pooled
			// actor; a null swimlane never does.
			if (StringUtils.isNotBlank(swimlaneInstance.getActorId()) || swimlaneInstance.getPooledActors().size() > 0) {
				return true;
			}
		}
		return false;
	}
}
