/*
 * Assigns a swimlane or task to the first receiver chosen on the previous step, taken from the
 * "selectedUserIds" transient variable. When that variable is blank, the assignable is left
 * unchanged.
 */
package com.dravotro.workflow.handler;

import org.apache.commons.lang.StringUtils;
import org.jbpm.context.exe.ContextInstance;
import org.jbpm.graph.exe.ExecutionContext;
import org.jbpm.taskmgmt.def.AssignmentHandler;
import org.jbpm.taskmgmt.exe.Assignable;

public class NextReceiverAssignmentHandler implements AssignmentHandler {

	private static final long serialVersionUID = 1L;

	public void assign(Assignable assignable, ExecutionContext executionContext)
			throws Exception {
		ContextInstance contextInstance = executionContext.getContextInstance();
		String currentActorIdsWithPrefix = (String) contextInstance
				.getTransientVariable("selectedUserIds");
		if (StringUtils.isNotBlank(currentActorIdsWithPrefix)) {
			// Splits on a literal comma and keeps only the first id, without its "USERID_" prefix.
			// For example, "USERID_u1,USERID_u2" assigns "u1".
			String[] actorIdsArray = currentActorIdsWithPrefix.split(",");
			String actorId = actorIdsArray[0].substring("USERID_".length());
			assignable.setActorId(actorId);
		}
	}

}
