package com.dravotro.workflow.handler;

import com.dravotro.workflow.util.WorkflowUtil;

import org.jbpm.graph.def.ActionHandler;
import org.jbpm.graph.exe.ExecutionContext;

public class ProcessPassedAction implements ActionHandler {

	private static final long serialVersionUID = 1L;

	/**
	 * Marks the process as passed; the variable is set before setProcessStatus copies it to the
	 * form.
	 */
	public void execute(ExecutionContext executionContext) throws Exception {
		executionContext.getContextInstance().setTransientVariable(
				"processStatus", "passed");

		// set process status to workflowForm when we enter the passed status
		WorkflowUtil.setProcessStatus(executionContext);
	}

}
