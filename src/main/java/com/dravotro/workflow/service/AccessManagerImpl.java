/*
 * Decides workflow permissions for a user: starting any process is allowed, and editing a process
 * instance is allowed only when the user has an unfinished task in it, since the process-editor
 * check returns false. The task check looks at the root token's unfinished tasks and compares the
 * user id, ignoring case, with each task's actor or, when no actor is set, with its pooled actors.
 */
package com.dravotro.workflow.service;

import com.dravotro.workflow.directory.WorkflowUser;

import java.util.Iterator;
import java.util.Set;

import org.jbpm.graph.def.ProcessDefinition;
import org.jbpm.graph.exe.ProcessInstance;
import org.jbpm.graph.exe.Token;
import org.jbpm.taskmgmt.exe.PooledActor;
import org.jbpm.taskmgmt.exe.TaskInstance;
import org.jbpm.taskmgmt.exe.TaskMgmtInstance;

/**
 * 权限管理接口实现类.
 *
 */
public class AccessManagerImpl implements AccessManager {

    /**
     * 返回指定用户是否有权限启动指定的流程。
     *
     * @param user       用户数据网关。
     * @param processDef 流程定义。
     */
    public boolean canUserCreateFlow(WorkflowUser user,
                                     ProcessDefinition processDef) {
        // 默认允许
        return true;
    }

    /**
     * 返回指定用户是否有权限启动指定的流程。
     *
     * @param user                  用户数据网关。
     * @param processDefinitionName 流程定义名称。
     */
    public boolean canUserCreateFlow(WorkflowUser user,
                                     String processDefinitionName) {
        // 默认允许
        return true;
    }

    /**
     * 返回用户是否有权对流程的任何部分作进一步编辑。
     *
     * @param user        用户数据网关。
     * @param processInstance 流程实例。
     */
    public boolean canUserEditDocument(
            WorkflowUser user,
            ProcessInstance processInstance) {
        // 用户要进行有效的编辑，用户一定要是指定任务的处理人或编辑
        boolean canEdit = false;
        // 用户是有效编辑人
        if (userHasUnfinishedTasks(user, processInstance)) {
            canEdit = true;
        } else if (isUserProcessEditor(user, processInstance)) {
            canEdit = true;
        }

        return canEdit;
    }

    /**
     * 返回指定的用户在指定流程中是否有未完成的任务。
     *
     * @param user        用户数据网关。
     * @param processInstance 流程实例。
     */
    public boolean userHasUnfinishedTasks(
            WorkflowUser user,
            ProcessInstance processInstance) {

        Token token = processInstance.getRootToken();

        // 开始节点不限制办理人
        if (token.getNode() == processInstance.getProcessDefinition().getStartState()) {
            // A process still waiting at its start state counts as having a task for every user,
            // so anyone may edit it at that point.
            return true;
        }
        TaskMgmtInstance tmi = (TaskMgmtInstance) processInstance.getInstance(TaskMgmtInstance.class);

        // 循环所有未完成任务
        Iterator iter = tmi.getUnfinishedTasks(token).iterator();

        while (iter.hasNext()) {
            TaskInstance unfinishedTaskInstance = (TaskInstance) iter.next();

            // 未完成任务可能分配给某个人，或者在任务池中
            String actorId = unfinishedTaskInstance.getActorId();
            // The user id is the receiver of equalsIgnoreCase below, so it must not be null once a
            // task is examined.
            String currentUserId = user.getUserId();
            if (actorId != null) {
                // 如果实例的办理人和当前用户一样则返回TRUE
                if (currentUserId.equalsIgnoreCase(actorId)) {
                    return true;
                }
            } else {
                // Pooled actors are checked only when no single actor is assigned; a task with a
                // direct actor ignores its pool.
                Set<PooledActor> pooledActors = unfinishedTaskInstance.getPooledActors();
                for (PooledActor actor : pooledActors) {
                    // 如果任务的办理人和当前用户一样则返回true
                    if (currentUserId.equalsIgnoreCase(actor.getActorId())) {
                        return true;
                    }
                }
            }
        }
        // No unfinished task on the root token matched the user.
        return false;
    }

    /**
     * 返回指定用户是否是此流程的编辑。
     *
     * @param user        用户数据网关。
     * @param processInstance 流程实例。
     */
    public boolean isUserProcessEditor(
            WorkflowUser user,
            ProcessInstance processInstance) {
        // 默认是false
        boolean isEditor = false;
        return isEditor;
    }
}
