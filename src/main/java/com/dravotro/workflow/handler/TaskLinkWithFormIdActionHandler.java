/*
 * Runs as a jBPM action at task start and hands the whole context to WorkflowUtil, which links the
 * task instance with its form id and creator.
 */
package com.dravotro.workflow.handler;

import com.dravotro.workflow.util.WorkflowUtil;

import org.jbpm.graph.def.ActionHandler;
import org.jbpm.graph.exe.ExecutionContext;

/**
 * 在任务开始时设置任务关联的表单Id
 *
 */
public class TaskLinkWithFormIdActionHandler implements ActionHandler {

    private static final long serialVersionUID = 1L;

    public void execute(ExecutionContext executionContext) throws Exception {
        WorkflowUtil.setFormIdandCreatorOfTaskInstance(executionContext);
    }

}
