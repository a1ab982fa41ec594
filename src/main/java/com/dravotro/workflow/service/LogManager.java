package com.dravotro.workflow.service;

/**
 * LogManagerImpl returns 0 when nothing matches, and gives no logs for instance id 0.
 */
public interface LogManager {
	//get node runtime state
	int getNodeRuntimeState(long processInstaceId, String nodeName);
	
	//get the transition pass state
	int getTransitionPassState(long processInstaceId,String nodeName,String transitionName);
	
	//get node operation logs
	String[] getNodeOperationLogs(long processInstaceId,String nodeName);
}
