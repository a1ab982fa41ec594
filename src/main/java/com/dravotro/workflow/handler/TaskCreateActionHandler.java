/*
 * Runs as a jBPM action before a task instance is created and hands the task, the execution
 * context and the transient "selectedUserIds" string to WorkflowUtil.setTaskInfo, which sets the
 * task's name, symbol and assignees.
 */
package com.dravotro.workflow.handler;

import com.dravotro.workflow.util.WorkflowUtil;

import org.jbpm.graph.def.ActionHandler;
import org.jbpm.graph.exe.ExecutionContext;
import org.jbpm.taskmgmt.exe.TaskInstance;

/**
 * 在任务创建前重新设置任务变量,用于自定义分配
 *
 */
public class TaskCreateActionHandler implements ActionHandler {

    private static final long serialVersionUID = 1L;

    /**
     * 任务创建前重新设置任务变量（用于为任务结点分配处理人）
     */
    public void execute(ExecutionContext executionContext) throws Exception {
        // 变量串
        String selectedUserIds = (String) executionContext
                .getContextInstance().getTransientVariable("selectedUserIds");

        // Transient variables are not persisted with the process, so the selected ids must be
        // placed in the context during the same execution that creates this task.
        TaskInstance taskInstance = executionContext.getTaskInstance();

        // 对任务实例进行自定义的任务名、任务符号和受理人
        WorkflowUtil.setTaskInfo(taskInstance, executionContext, selectedUserIds);
    }
}
