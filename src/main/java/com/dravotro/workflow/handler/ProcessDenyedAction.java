package com.dravotro.workflow.handler;

import com.dravotro.workflow.util.WorkflowUtil;

import org.jbpm.graph.def.ActionHandler;
import org.jbpm.graph.exe.ExecutionContext;

public class ProcessDenyedAction implements ActionHandler {

	private static final long serialVersionUID = 1L;

	/**
	 * Marks the process as denied; the variable is set before setProcessStatus copies it to the
	 * form.
	 */
	public void execute(ExecutionContext executionContext) throws Exception {
		executionContext.getContextInstance().setTransientVariable("processStatus", "denied");

		// set process status to workflowForm when we enter the denied status
		WorkflowUtil.setProcessStatus(executionContext);
	}

}
