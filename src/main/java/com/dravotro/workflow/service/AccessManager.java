package com.dravotro.workflow.service;

import com.dravotro.workflow.directory.WorkflowUser;

import org.jbpm.graph.def.ProcessDefinition;
import org.jbpm.graph.exe.ProcessInstance;

/**
 * 权限管理。
 */
public interface AccessManager {
    /**
     * 返回用户是否有权限开始规定的工作流程。
     *
     * @param user 用户数据网关。
     * @param pd   正在尝试开始的流程定义。
     */
    public boolean canUserCreateFlow(WorkflowUser user, ProcessDefinition pd);

    /**
     * 返回用户是否有权限开始规定的工作流程。
     *
     * @param user                 用户数据网关。
     * @param processDefinitionName 正在尝试开始的流程定义名称。
     */
    public boolean canUserCreateFlow(WorkflowUser user, String processDefinitionName);

    /**
     * 返回用户是否有权限编辑流程中的全部文档。
     *
     * @param user        用户数据网关。
     * @param processInstance 流程实例。
     */
    public boolean canUserEditDocument(
            WorkflowUser user,
            ProcessInstance processInstance);

    /**
     * 返回指定用户是否有未完成的任务。
     *
     * @param user        用户数据网关。
     * @param processInstance 流程实例。
     */
    public boolean userHasUnfinishedTasks(
            WorkflowUser user,
            ProcessInstance processInstance);

    /**
     * 返回指定用户是否是此流程的编辑。
     *
     * @param user        用户数据网关。
     * @param processInstance 流程实例。
     */
    public boolean isUserProcessEditor(
            WorkflowUser user,
            ProcessInstance processInstance);
}
