package com.dravotro.workflow.service;

import com.dravotro.workflow.config.GlobalProcessConfig;
import com.dravotro.workflow.config.NodeConfig;
import com.dravotro.workflow.config.Router;

import org.jbpm.graph.def.Node;
import org.jbpm.graph.def.ProcessDefinition;
import org.jbpm.graph.exe.ExecutionContext;
import org.jbpm.graph.exe.ProcessInstance;
import org.jbpm.taskmgmt.exe.SwimlaneInstance;

/**
 *
 * @Function: 流程定义操作管理接口，只实现跟流程定义内容相关的操作。
 */
public interface ProcessDefinitionManager {

	/**
	 * 流程中节点可走向的所有流向的名称。
	 * @param processName 流程定义的名称。
	 * @param nodeName 节点的名称。
	 * @param orgUnitCode 组织单元编号。
	 * @return 所有流向名。
	 */
	public String[] getNodeLeavingTransitions(String processName, String nodeName, String orgUnitCode);
	
	/**
	 * 流程中节点可走向的所有流向的名称。
	 * @param processName 流程定义的名称。
	 * @param nodeName 节点的名称。
	 * @param orgUnitCode 组织单元编号。
	 * @return 所有流向名。
	 */
	public String[] getNodeLeavingTransitionNames(String processName, String nodeName, String orgUnitCode);

	/**
	 * 节点中可以操作该任务的执行者。
	 * @param processName 流程定义的名称。
	 * @param nodeName 节点的名称。
	 * @param orgUnitCode 组织单元编号。
	 * @return 所有执行者（执行者id数组）。
	 */
	public String[] getNodeEditors(String processName, String nodeName, String orgUnitCode);

	/**
	 * 按组过滤节点中可以操作该任务的执行者。
	 * @param processName 流程定义的名称。
	 * @param nodeName 节点的名称。
	 * @param orgUnitCode 组织单元编号。
	 * @param CEOGroupId 组id。
	 * @return 执行者id数组。
	 */
	public String[] getNodeEditorsByGroupId(String processName, String nodeName, String orgUnitCode, final String CEOGroupId);

	/**
	 * 获取流程实例中正在运行中节点限定的操作人。
	 * @param pid 流程实例PID
	 * @return
	 */
	public String[] getCurrentNodeEditorsByProcessInstanceId(final String pid);

	/**
	 * 通过pid 获取当前节点操作的待办内容链接。
	 * @param pid 流程实例PID
	 * @return
	 */
	public String getCurrentTodoTileByProcessInstanceId(final String pid);

	/**
	 * 获得节点获得的所有role和group组成的字符串数组，通过role和group可以找到操作者（users）。
	 * @param processName 流程定义的名称。
	 * @param nodeName 节点的名称。
	 * @param orgUnitCode 组织单元编号。
	 * @return 所有执行者的theActor属性。
	 */
	public String[] getGroupsOfNodeEditors(String processName, String nodeName, String orgUnitCode);

	/**
	 * 通过processInstanceId获得节点连线指向的目标节点名称。
	 * @param processName 流程定义的名称。
	 * @param nodeName 节点的名称。
	 * @param transitionName 要取转向节点的连接名称。
	 * @param processInstanceId 流程实例Id。
	 * @return 目标节点名称。
	 */
	public String getTransitionDestinationNodeNameByPid(String processName, String nodeName, String transitionName, String processInstanceId);

	/**
	 * 是否流程中的节点允许同时有多个操作人编辑。
	 * @param processName 流程定义的名称。
	 * @param nodeName 节点的名称。
	 * @param orgUnitCode 组织单元编号。
	 * @return enableMultipleEditors
	 */
	public boolean isNodeEnableMultipleEditors(String processName, String nodeName, String orgUnitCode);

	/**
	 * 是否流程中的节点允许多个流向等同出现。
	 * @param processName 流程定义的名称。
	 * @param nodeName 节点的名称。
	 * @return enableMultipleTransitions
	 */
	public boolean isNodeEnableMultipleTransitions(String processName, String nodeName);

	/**
	 * 是否流程中的节点操作任务是共享的。
	 * @param processName 流程定义的名称。
	 * @param nodeName 节点的名称。
	 * @param orgUnitCode 组织单元编号。
	 * @return <code>true</code>：共享任务模式，<code>false</code>：流转任务模式。
	 */
	public boolean isNodeInSharedTaskMode(String processName, String nodeName, String orgUnitCode);
	
	/**
	 * 
	 * @Function 判断流程节点是否存在共享任务模式。
	 * @param processDefinition 流程定义对象。
	 * @param nodeName 节点的名称。
	 * @return <code>true</code>：共享任务模式，<code>false</code>：流转任务模式。
	 */
	public boolean isNodeInSharedTaskMode(ProcessDefinition processDefinition, String nodeName);
	
	
	/**
	 * 
	 * @Function 判断流程是否配置抄送任务模式。
	 * @param processDefinition 流程定义对象。
	 * @param nodeName 节点的名称。
	 * @return <code>true</code>：抄送任务模式，<code>false</code>：非抄送任务模式。
	 */
	public boolean isNodeInNotifyAllEditorsMode(ProcessDefinition processDefinition, String nodeName);

	/**
	 * 获得流程中节点对应的意见字段。
	 * @param processName 流程定义的名称。
	 * @param nodeName 节点的名称。
	 * @param orgUnitCode 组织单元编号。
	 * @return opinionsField
	 */
	public String getNodeOpinionField(String processName, String nodeName, String orgUnitCode);
	
	/**
	 * 获得流程中节点对应的意见列表字段。（目前主要用在意见列表显示里头）。
	 * @param processName 流程定义的名称。
	 * @param nodeName 节点的名称。
	 * @param orgUnitCode 组织单元编号。
	 * @return opinionListField
	 */
	public String getNodeOpinionListField(String processName, String nodeName, String orgUnitCode);

	/**
	 * 通过流程定义的名称得到流程开始节点的名称。
	 * @param processName 流程定义的名称。
	 * @return startNodeName
	 */
	public String getStartNodeName(String processName);

	/**
	 * 通过流程定义得到起始节点之后第一个操作节点的名称。
	 * @param processName 流程定义的名称。
	 * @return 第一个操作节点的名称。
	 */
	public String getFirstNodeName(String processName);

	/**
	 * 通过流程定义和节点得到节点的路由器。
	 * @param processName 流程定义的名称。
	 * @param nodeName 节点的名称。
	 * @param orgUnitCode 组织单元编号。
	 * @return Router路由器。
	 */
	public Router getRouter(String processName, String nodeName, String orgUnitCode);

	/**
	 * <p>Get the SwimlaneInstance associated with the node and the current taskInstance of the
	 * current task.</p>
	 * @param processInstance The ProcessInstance with runtime data.
	 * @param node Node with configuration specification.
	 * @return SwimlaneInstance
	 */
	public SwimlaneInstance getNodeAssociatedSwimlaneInstance(ProcessInstance processInstance, Node node);

	/**
	 * <p>节点特性配置类。</p>
	 * @param processName 流程定义的名称。
	 * @param nodeName 节点的名称。
	 * @param orgUnitCode 组织单元编号。
	 * @return 流程节点配置实体类。
	 */
	public NodeConfig getNodeConfig(String processName, String nodeName, String orgUnitCode);

	/**
	 * <p>节点特性配置类。</p>
	 * @param processDefinition 流程定义对象。
	 * @param nodeName 节点的名称。
	 * @return 流程节点配置实体类。
	 */
	public NodeConfig getNodeConfig(ProcessDefinition processDefinition, String nodeName);


	/**
	 * 获取流程实例中特定节点的操作人,返回为"name(id)"格式
	 * @param processInstance
	 * @param nodeName
	 * @return
	 */
	public String[] getUsersOfNodeInIdNameFormWithPrefix(final ProcessInstance processInstance, final String nodeName);

	/**
	 * 获取流程实例中特定节点的操作人,返回为"id"格式
	 * @param processInstance
	 * @param nodeName
	 * @return
	 */
	public String[] getUsersOfNodeInIdFormWithPrefix(final ProcessInstance processInstance, final String nodeName);

	/**
	 * Resolves the target from the given definition only; no process instance is consulted, so the
	 * result reflects that definition's graph as deployed.
	 */
	public String getTransitionDestinationNodeName(ProcessDefinition processDefinition, String nodeName, String transitionName);

	/**
	 * Loads the process-wide configuration for a named config file, scoped by organisational unit
	 * code so the same file can yield different settings per unit.
	 */
	public GlobalProcessConfig getGlobalProcessConfig(String fileName, String orgUnitCode);

	/**
	 *获取与流程定义关联的组织单元编号
	 * @param executionContext
	 * @return
	 */
	public String getOrgUnitCodeOfUseScopeBelongToProcessDefinition(ExecutionContext executionContext);

	/**
	 *获取与流程定义关联的组织单元编号
	 * @param processInstance
	 * @return
	 */
	public String getOrgUnitCodeOfUseScopeBelongToProcessDefinition(ProcessInstance processInstance);

	/**
	 *获取与流程定义关联的组织单元编号
	 * @param processDefinition
	 * @return
	 */
	public String getOrgUnitCodeOfUseScopeBelongToProcessDefinition(ProcessDefinition processDefinition);

	/**
	 * 通过ProcessInstanceId(pid)获得节点经过处理判断后，最终的执行流程流向。
	 * @param processName 流程定义的名称。
	 * @param nodeName 节点的名称。
	 * @param transitionName 要取转向节点的连接名称。
	 * @param processInstanceId 流程实例ID。
	 * @return 节点出口目标节点。
	 */
	public String getTransitionDestinationNodeNamePassedDecisionNodeByPid(String processName, String nodeName, String transitionName, String processInstanceId);

	/**
	 * 通过判断，将桥梁节点去除，跳转到真实的节点。
	 * 通过查找，若该原节点为decision节点，其所有的transition都指向了一个以上的decision节点，则需要继续查找，直到直接指向节点为止。
	 * @param processInstance 流程实例定义对象。
	 * @param processDefinition 流程定义。
	 * @param node 当前节点。
	 * @return 拐点指向的最终节点。
	 */
	public Node getDecisionDestinationNode(ProcessInstance processInstance, ProcessDefinition processDefinition, Node node);
	
}
