/*
 * Reads the jBPM logs of one process instance and derives operation entries and numeric states for
 * a node or a transition from them. getProcessLogs loads the logs of every token through a
 * LoggingSession over the Hibernate session supplied by workflowUtil. Each public method scans
 * that flattened list. An instance id of 0 yields no logs, so each method then returns its empty
 * result: null or 0.
 */
package com.dravotro.workflow.service;

import com.dravotro.workflow.directory.WorkflowUserHelper;
import com.dravotro.workflow.util.WorkflowUtilInterface;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.ArrayUtils;
import org.apache.log4j.Logger;
import org.hibernate.Session;
import org.jbpm.db.LoggingSession;
import org.jbpm.graph.def.Node;
import org.jbpm.graph.exe.Token;
import org.jbpm.graph.log.TransitionLog;
import org.jbpm.graph.node.Decision;
import org.jbpm.taskmgmt.exe.TaskInstance;
import org.jbpm.taskmgmt.log.TaskEndLog;
import org.springframework.orm.hibernate3.HibernateTemplate;

public class LogManagerImpl  implements LogManager{
	private static final Logger logger = Logger.getLogger(LogManagerImpl.class);
	private HibernateTemplate hibernateTemplate;
	private WorkflowUtilInterface workflowUtil;
	private WorkflowUserHelper workflowUserHelper;
	public void setWorkflowUserHelper(WorkflowUserHelper workflowUserHelper) {
		this.workflowUserHelper = workflowUserHelper;
	}
	public void setWorkflowUtil(WorkflowUtilInterface workflowUtil) {
		this.workflowUtil = workflowUtil;
	}

	public void setHibernateTemplate(HibernateTemplate hibernateTemplate) {
		this.hibernateTemplate = hibernateTemplate;
	}
	
	@Override
	public String[] getNodeOperationLogs(long processInstaceId, String nodeName) {
		String[] taskLogs = null;
		List logList =getProcessLogs(processInstaceId);
		logger.debug("enter process node logs. logList size is " +logList.size());
		for(Iterator lsit=logList.iterator();lsit.hasNext();){
			Object log=lsit.next();
			if(log instanceof TaskEndLog){//说明是任务结束日志，则记录操作者和操作时间
				TaskInstance taskInstance=((TaskEndLog)log).getTaskInstance();
				if(taskInstance.getTask().getTaskNode()!=null&&taskInstance.getTask().getTaskNode().getName().equals(nodeName)){
					String logTime= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(taskInstance.getEnd());
					taskLogs=(String[])ArrayUtils.add(taskLogs, workflowUserHelper.getUserName(taskInstance.getActorId())+" "+logTime);
				}else if(taskInstance.getTask().getTaskNode()==null&&taskInstance.getName().equals(nodeName)){
					String logTime= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(taskInstance.getEnd());
					taskLogs=(String[])ArrayUtils.add(taskLogs, workflowUserHelper.getUserName(taskInstance.getActorId())+" "+logTime);
				}
			}
			
		}
		return taskLogs;
	}

	@Override
	public int getNodeRuntimeState(long processInstaceId, String nodeName) {
		// Stays 0 unless a log matches, and the first matching log decides. The value is 1 when an
		// ended task's token now sits on nodeName, a check made before the others. The value is 2
		// when the ended task belongs to that node or a transition entered a Decision named
		// nodeName.
		int nodeRuntimeState=0;
		List logList=getProcessLogs(processInstaceId);
		for(Iterator lsit=logList.iterator();lsit.hasNext();){
			Object log=lsit.next();
			if(log instanceof TaskEndLog){//说明是任务结束日志
				TaskInstance taskInstance=((TaskEndLog)log).getTaskInstance();
				if(taskInstance.getToken().getNode().getName().equals(nodeName)){//说明是正在处理的任务日志
					nodeRuntimeState=1;
					break;
				}else if(taskInstance.getTask().getTaskNode()!=null&&taskInstance.getTask().getTaskNode().getName().equals(nodeName)){
					nodeRuntimeState=2;
					break;
				}else if(taskInstance.getTask().getTaskNode()==null&&taskInstance.getName().equals(nodeName)){
					nodeRuntimeState=2;
					break;
				}
			}else if(log instanceof TransitionLog){
				Node destinationNode=((TransitionLog)log).getDestinationNode();
				String destinationNodeName=destinationNode.getName();
				// Decision nodes create no tasks, so reaching one through a transition is the only
				// evidence that it ran.
				if(destinationNode instanceof Decision &&destinationNodeName.equals(nodeName)){
					nodeRuntimeState=2;
					break;
				}
			}
		}
		return nodeRuntimeState;
	}

	@Override
	public int getTransitionPassState(long processInstaceId, String nodeName,String trasitionName) {
		// Becomes 2 as soon as a transition log shows a transition of that name leaving nodeName;
		// otherwise it stays 0.
		int transitionState=0;
		List logList=getProcessLogs(processInstaceId);
		for(Iterator lsit=logList.iterator();lsit.hasNext();){
			Object log=lsit.next();
			if(log instanceof TransitionLog){//找到了记录转向日志，判断是否是指定的转向
				if(((TransitionLog)log).getSourceNode().getName().equals(nodeName)){
					if(((TransitionLog)log).getTransition().getName().equals(trasitionName)){
						transitionState=2;
						break;
					}
			}
			
			}
		}
		return transitionState;
	}
	private List getProcessLogs(long processInstaceId){
		List logList = new ArrayList();
		// Id 0 is the value newDocument uses before an instance exists, so no query is made for
		// it.
		if(processInstaceId==0){
			return logList;
		}
		Session session = this.workflowUtil.getHibernateSession(this.hibernateTemplate);
		LoggingSession loggingSession=new LoggingSession(session);
		Map map=loggingSession.findLogsByProcessInstance(processInstaceId);
		// The per-token log lists are concatenated into a single list.
		for(Iterator<Token> iterator=map.keySet().iterator();iterator.hasNext();){
			Token token=(Token)iterator.next();
			logList.addAll((List)map.get(token));
		}
		return logList;
	}
}
