/*
 * Wraps jBPM persistence for deploying, looking up, counting and deleting process definitions and
 * for creating and loading process instances. Each public method that takes no JbpmContext opens
 * its own context through getJbpmContext and closes it in a finally block. Methods that take a
 * JbpmContext use the caller's context and leave closing it to the caller. Both jbpmTemplate and
 * workflowUtil must be injected through their setters before any method runs.
 */
package com.dravotro.workflow.util;

import java.util.List;

import org.jbpm.JbpmContext;
import org.jbpm.db.GraphSession;
import org.jbpm.graph.def.ProcessDefinition;
import org.jbpm.graph.exe.ProcessInstance;
import org.springmodules.workflow.jbpm31.JbpmTemplate;

/**
 * Jbpm数据库基础操作（JbpmContext)
 */
public class JbpmDBUtility {
	/**
	 * Never used directly here; it is only handed to workflowUtil, which builds each JbpmContext
	 * from it.
	 */
	private JbpmTemplate jbpmTemplate;
	// 流程操作工具（也是可自定义的）
	private WorkflowUtilInterface workflowUtil;

	public void setJbpmTemplate(JbpmTemplate jbpmTemplate) {
		this.jbpmTemplate = jbpmTemplate;
	}

	public void setWorkflowUtil(WorkflowUtilInterface workflowUtil) {
		this.workflowUtil = workflowUtil;
	}

	/**
	 * Returns a new context on every call, so each caller must close the one it gets; all methods
	 * in this class that call it do so in a finally block.
	 */
	public JbpmContext getJbpmContext() {
		return this.workflowUtil.getJbpmContext(jbpmTemplate);
	}

	/**
	 * 加载某一个流程定义文件，并将其发布到数据库后返回该流程定义对象
	 * 
	 * @param xmlResourceName
	 * @return
	 */
	public ProcessDefinition deployProcessDefinition(String xmlResourceName) {
		// Parses the XML from the named resource and then hands it to the single-argument
		// overload, which deploys it in its own context.
		ProcessDefinition processDefinition = ProcessDefinition
				.parseXmlResource(xmlResourceName);
		deployProcessDefinition(processDefinition);
		return processDefinition;
	}

	public void deployProcessDefinition(ProcessDefinition processDefinition) {
		JbpmContext jbpmContext = getJbpmContext();
		try {
			jbpmContext.deployProcessDefinition(processDefinition);
		} finally {
			jbpmContext.close();
		}
	}

	/**
	 * 根据版本号，将流程定义文件发布到数据库。如果数据库中已有相同名字和版本号的流程定义，
	 * 并且没有流程实例引用它，就先删除后再保存（即覆盖）；否则不发布并返回null。
	 * 
	 * @param xmlResourceName
	 *            流程定义文件（包含路径名）
	 * @param version
	 *            版本号
	 * @return 返回新发布的流程定义对象
	 */
	public ProcessDefinition deployProcessDefinition(String xmlResourceName,
			int version) {
		// The version is set before the delete check so that the saved definition carries the
		// requested number. Example: if "leave" version 3 exists with no instances, it is deleted
		// and the new one saved. If an instance still references it, nothing is saved and null is
		// returned. If no version 3 exists, the delete call still reports true and the new
		// definition is saved.
		ProcessDefinition processDefinition = ProcessDefinition
				.parseXmlResource(xmlResourceName);
		processDefinition.setVersion(version);
		String processDefinitionName = processDefinition.getName();
		boolean deleted = deleteProcessDefinitionWithSameVersion(
				processDefinitionName, version);
		if (deleted) {
			// The delete above has already closed its own context, so saving needs a fresh one.
			JbpmContext jbpmContext = getJbpmContext();
			try {
				jbpmContext.getGraphSession().saveProcessDefinition(
						processDefinition);
			} finally {
				jbpmContext.close();
			}
			return processDefinition;
		}
		return null;
	}

	/**
	 * 判断某一个流程定义是否存在,
	 * <p>
	 * 一般用来判断流程定义是否装载
	 * </p>
	 * <p>
	 * 根据流程定义名字来判断。
	 * </p>
	 */
	public boolean isProcessDefinitionExist(String processDefinitionName) {
		// Only the name is checked: true when any version exists, since the latest one is looked
		// up.
		boolean isExist = false;
		JbpmContext jbpmContext = getJbpmContext();
		try {
			ProcessDefinition def = findLatestProcessDefinition(jbpmContext,
					processDefinitionName);
			if (def != null) {
				isExist = true;
			}
		} finally {
			jbpmContext.close();
		}
		return isExist;
	}

	/**
	 * 删除某一流程定义的各个版本，只要其名字相同，删除的操作不会检测其版本号，默认删除所有版本。
	 */
	public void deleteProcessDefinition(String processDefinitionName) {
		JbpmContext jbpmContext = getJbpmContext();
		try {
			GraphSession graphSession = jbpmContext.getGraphSession();
			List<ProcessDefinition> list;
			// 1. find all process definitions
			list = graphSession.findAllProcessDefinitions();
			if (list != null) {
				// 2. traverse and find the ones to be deleted
				for (ProcessDefinition pd : list) {
					// 3. judge if the process definition is the one according
					// to name
					if (processDefinitionName.equals(pd.getName())) {
						// 4. delete process definition
						graphSession.deleteProcessDefinition(pd);
					}
				}
			}
		} finally {
			jbpmContext.close();
		}
	}

	/**
	 * 根据name寻找ProcessDefinition的个数
	 * 
	 * @param processDefinitionName
	 * @return
	 */
	public int getProcessDefinitionCount(String processDefinitionName) {
		// Opens a context, counts through the private overload, and closes the context even if
		// counting throws.
		int count = 0;
		JbpmContext jbpmContext = getJbpmContext();
		try {
			count = getProcessDefinitionCount(jbpmContext,
					processDefinitionName);
		} finally {
			jbpmContext.close();
		}
		return count;
	}

	/**
	 * 删除某一个流程定义，如果有两个名字相同的流程定义，只会删除当前版本号指定的流程定义。
	 * 如果该流程定义还被流程实例引用，则不删除并返回false。
	 */
	public boolean deleteProcessDefinitionWithSameVersion(
			String processDefinitionName, int version) {
		// Starts as true, so a definition that is not found counts as success. It turns false only
		// when process instances still reference the found definition.
		boolean ok = true;
		JbpmContext jbpmContext = getJbpmContext();
		try {
			ProcessDefinition def = findProcessDefinition(jbpmContext,
					processDefinitionName, version);
			if (def != null) {
				GraphSession graphSession = jbpmContext.getGraphSession();
				// 只有没有被processInstance引用的ProcessDefinition才能被删除掉。
				List<ProcessInstance> processInstances = graphSession
						.findProcessInstances(def.getId());
				if (processInstances != null && processInstances.size() > 0) {
					ok = false;
				} else {
					graphSession.deleteProcessDefinition(def);
				}
			}
		} finally {
			jbpmContext.close();
		}
		return ok;
	}

	/**
	 * Uses the caller's context and does not close it; returns whatever
	 * findLatestProcessDefinition returns for the name.
	 */
	public ProcessDefinition findLatestProcessDefinition(
			JbpmContext jbpmContext, String processDefinitionName) {
		ProcessDefinition processDefinition = null;
		GraphSession graphSession = jbpmContext.getGraphSession();
		processDefinition = graphSession
				.findLatestProcessDefinition(processDefinitionName);
		return processDefinition;
	}

	/**
	 * 根据jbpmContext，获取流程定义名字为name的流程定义个数。
	 * 
	 * @param jbpmContext
	 * @param processDefinitionName
	 * @return
	 */
	private int getProcessDefinitionCount(JbpmContext jbpmContext,
			String processDefinitionName) {
		GraphSession graphSession = jbpmContext.getGraphSession();
		List<ProcessDefinition> list;
		// 1. find all process definitions
		int count = 0;

		// Loads all definitions and counts name matches in memory. Example: versions 1, 2 and 3 of
		// "leave" give 3. The name must be non-null.
		list = graphSession.findAllProcessDefinitions();
		if (list != null) {
			// 2. traverse and count the ones with the given name
			for (ProcessDefinition pd : list) {
				// 3. judge if the process definition is the one according to
				// name
				if (processDefinitionName.equals(pd.getName())) {
					count += 1;
				}
			}
		}
		return count;
	}

	/**
	 * Uses the caller's context and does not close it; looks up the exact name and version pair.
	 */
	public ProcessDefinition findProcessDefinition(JbpmContext jbpmContext,
			String processDefinitionName, int version) {
		ProcessDefinition processDefinition = null;
		GraphSession graphSession = jbpmContext.getGraphSession();
		processDefinition = graphSession.findProcessDefinition(
				processDefinitionName, version);
		return processDefinition;
	}

	public ProcessInstance createProcessInstance(JbpmContext jbpmContext,
			String processDefinitionName) {
		// Stays null when no definition has this name. Otherwise the instance is built from the
		// latest version and saved through the caller's context, which stays open.
		ProcessInstance processInstance = null;
		ProcessDefinition processDefinition = findLatestProcessDefinition(
				jbpmContext, processDefinitionName);
		if (processDefinition != null) {
			processInstance = new ProcessInstance(processDefinition);
			jbpmContext.save(processInstance);
		}
		return processInstance;
	}

	public ProcessInstance getProcessInstance(long processInstanceId) {
		ProcessInstance processInstance = null;
		// The context is closed before the loaded instance is returned.
		JbpmContext jbpmContext = getJbpmContext();
		try {
			GraphSession graphSession = jbpmContext.getGraphSession();
			processInstance = graphSession
					.loadProcessInstance(processInstanceId);
		} finally {
			jbpmContext.close();
		}
		return processInstance;
	}
	
	public ProcessDefinition deployProcessDefinitionByString(String xmlString,int version){
		// Unlike the resource overload that takes a version, this one skips the delete check and
		// deploys straight away.
		ProcessDefinition processDefinition = ProcessDefinition.parseXmlString(xmlString);
		processDefinition.setVersion(version);
		deployProcessDefinition(processDefinition);
		return processDefinition;
	}
}
