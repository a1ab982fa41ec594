package com.dravotro.workflow.handler;

import com.dravotro.workflow.util.WorkflowUtil;

import org.jbpm.graph.def.ActionHandler;
import org.jbpm.graph.exe.ExecutionContext;

public class ProcessEndedAction implements ActionHandler {

	private static final long serialVersionUID = 1L;

	/**
	 * Marks the process as ended; the variable is set before setProcessStatus copies it to the
	 * form.
	 */
	public void execute(ExecutionContext executionContext) throws Exception {
		// set process status
		executionContext.getContextInstance().setTransientVariable("processStatus", "ended");

		// set process status to workflowForm when we enter the ended status
		WorkflowUtil.setProcessStatus(executionContext);
	}

}
