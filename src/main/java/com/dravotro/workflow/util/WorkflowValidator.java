/*
 * Declares how to work out who receives a form after a chosen transition.
 */
package com.dravotro.workflow.util;

public interface WorkflowValidator {
	public String getNextReceiversFromProcessDefinition(String processDefinitionName, long processInstanceId, String currentNodeName, String selectedTransationName);
}
