/*
 * Assigns a swimlane or task to the user who started the action, read from the "currentUserId"
 * transient variable. The actor is set even when that variable is null.
 */
package com.dravotro.workflow.handler;

import org.jbpm.context.exe.ContextInstance;
import org.jbpm.graph.exe.ExecutionContext;
import org.jbpm.taskmgmt.def.AssignmentHandler;
import org.jbpm.taskmgmt.exe.Assignable;

public class InitiatorSwimlaneAssignmentHandler implements AssignmentHandler {

	private static final long serialVersionUID = 1L;

	public void assign(Assignable assignable, ExecutionContext executionContext)
			throws Exception {

		ContextInstance contextInstance = executionContext.getContextInstance();
		String currentActorId = (String) contextInstance
				.getTransientVariable("currentUserId");
		assignable.setActorId(currentActorId);
	}

}
