package com.dravotro.workflow.handler;

import com.dravotro.workflow.util.WorkflowUtil;

import org.jbpm.graph.def.ActionHandler;
import org.jbpm.graph.exe.ExecutionContext;

public class ProcessAuditingAction implements ActionHandler {

	private static final long serialVersionUID = 1L;

	/**
	 * Marks the process as auditing and copies that status onto the workflow form.
	 */
	public void execute(ExecutionContext executionContext) throws Exception {
		// The status must be set first, because setProcessStatus reads it from the context.
		executionContext.getContextInstance()
				.setTransientVariable("processStatus", "auditing");

		// set process status to workflowForm when we enter the auditing status
		WorkflowUtil.setProcessStatus(executionContext);
	}

}
