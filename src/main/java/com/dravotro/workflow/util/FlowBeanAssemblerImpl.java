/*
 * Builds the beans that draw a process diagram. It loads the gpd.xml layout for the definition an
 * instance runs into the shared ProcessDiagramConfig, then turns each laid-out node into a
 * WorkFlowNodeBean. That bean joins the node's coordinates with its type and transition targets
 * from the jBPM definition, its run state and logs from LogManager, and, for running nodes, its
 * actors from FormManager. The public methods store pid and processDefName in fields that every
 * helper reads, so an instance carries state between calls and suits one caller at a time.
 * getWorkFlowNodeBeanByNodeName sets neither field and loads no layout, so it depends on an
 * earlier entry call.
 */
package com.dravotro.workflow.util;

import com.dravotro.workflow.bean.GPDLeavingTransitionXmlBean;
import com.dravotro.workflow.bean.GPDNodeXmlBean;
import com.dravotro.workflow.bean.GPDXmlBean;
import com.dravotro.workflow.bean.ProcessDiagramBean;
import com.dravotro.workflow.bean.WorkFlowNodeBean;
import com.dravotro.workflow.config.ProcessDiagramConfig;
import com.dravotro.workflow.service.FormManager;
import com.dravotro.workflow.service.LogManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.jbpm.JbpmContext;
import org.jbpm.db.GraphSession;
import org.jbpm.graph.def.Node;
import org.jbpm.graph.def.ProcessDefinition;
import org.jbpm.graph.def.SuperState;
import org.jbpm.graph.def.Transition;
import org.jbpm.graph.exe.ProcessInstance;
import org.jbpm.graph.node.Decision;
import org.jbpm.graph.node.EndState;
import org.jbpm.graph.node.Fork;
import org.jbpm.graph.node.Join;
import org.jbpm.graph.node.ProcessState;
import org.jbpm.graph.node.TaskNode;
import org.springmodules.workflow.jbpm31.JbpmTemplate;

/**
 * @Function: 流程图显示属性装配类。
 */
public class FlowBeanAssemblerImpl implements FlowBeanAssembler
{

	private static final Logger logger = Logger.getLogger(FlowBeanAssemblerImpl.class);
	//流程图配置文件辅助类。
	private ProcessDiagramConfig processDiagramConfig;
	//日志管理类。
	private LogManager logManager;
	//jbpm模板类。
	private JbpmTemplate jbpmTemplate;
	//form管理类。
	private FormManager formManager;
	//流程名称。
	private String processDefName;
	//流程实例id。
	private long pid;
	//流程数据操作通用类。
	private JbpmDBUtility jbpmDBUtility;

	public void setJbpmDBUtility(JbpmDBUtility jbpmDBUtility)
	{
		this.jbpmDBUtility = jbpmDBUtility;
	}

	public void setJbpmTemplate(JbpmTemplate jbpmTemplate)
	{
		this.jbpmTemplate = jbpmTemplate;
	}

	public void setProcessDiagramConfig(ProcessDiagramConfig processDiagramConfig)
	{
		this.processDiagramConfig = processDiagramConfig;
	}

	public void setLogManager(LogManager logManager)
	{
		this.logManager = logManager;
	}

	public void setFormManager(FormManager formManager)
	{
		this.formManager = formManager;
	}

	/**
	 * 得到所有子流程节点属性装配类。
	 * @param processInstanceId 流程实例id。
	 * @return 返回所有子流程节点的属性装配类。
	 */
	public ArrayList getChildFlowNodeBeans(long processInstanceId)
	{
		// Only pid is updated here. processDefName keeps the value from an earlier
		// getProcessDiagramBean or getCurrentRunningNodeBean call (null if none), and the
		// definition lookups fall back to it when no instance has this id.
		this.pid = processInstanceId;
        ArrayList<WorkFlowNodeBean> childFlowNodeBeans = new ArrayList<WorkFlowNodeBean>();
		//配置文件地址初始化，并下载临时配置文件。
		setProcessDiagramConfigXmlFilePath();
		//得到所有子流程的配置bean。
		List gpdNodeXmlBeans = getGPDNodeXmlBeans();
        // A layout with no node list yields an empty list rather than null.
        if (gpdNodeXmlBeans == null)
        {
        	return childFlowNodeBeans;
        }

        // Result order follows the node order of the layout. getWorkFlowNodeBean returns null only
        // for a null layout entry, so only such entries are skipped.
        for (int i = 0; i < gpdNodeXmlBeans.size(); i++)
        {
                GPDNodeXmlBean gpdNodeXmlBean = (GPDNodeXmlBean)gpdNodeXmlBeans.get(i);
                WorkFlowNodeBean workFlowNodeBean = getWorkFlowNodeBean(gpdNodeXmlBean);
                if (workFlowNodeBean != null)
                {
                        childFlowNodeBeans.add(workFlowNodeBean);
                }
        }
        return childFlowNodeBeans;
	}

	/**
	 * 得到整个gpd的信息bean。
	 * @param processInstanceId 流程实例id。
	 * @param processDefName 流程名称。
	 * @return 返回整个gpd的信息bean。
	 */
	public ProcessDiagramBean getProcessDiagramBean(long processInstanceId, String processDefName)
	{
		// Both fields are set before loading because setProcessDiagramConfigXmlFilePath reads them
		// to pick the definition and the fallback path.
		this.pid = processInstanceId;
		this.processDefName = processDefName;
		//整个gpd的信息bean。
		ProcessDiagramBean processDiagramBean = new ProcessDiagramBean();
		//配置文件地址初始化，并下载临时配置文件。
		setProcessDiagramConfigXmlFilePath();
		//得到整个gpd的信息bean。
		GPDXmlBean gpdXmlBean = processDiagramConfig.getGPDXmlBean();
		processDiagramBean.setWidth(gpdXmlBean.getWidth());
		processDiagramBean.setHeight(gpdXmlBean.getHeight());
		String gpdName = gpdXmlBean.getName();
		gpdName = (gpdName == null) ? "" : gpdName;
		processDiagramBean.setGpdName(gpdName);
		return processDiagramBean;
	}

	/**
	 * 通过流程实例节点名称返回获得其对应的节点装配类。
	 * @param nodeName 节点名称。
	 * @return 返回对应节点名的节点装配类。
	 */
	public WorkFlowNodeBean getWorkFlowNodeBeanByNodeName(String nodeName)
	{
		//得到一个gpd中的节点配置bean。
		GPDNodeXmlBean gpdNodeXmlBean = getGPDNodeXmlBean(nodeName);
		//通过gpd中节点的配置属性bean封装出一个流程节点属性装配类。
		return getWorkFlowNodeBean(gpdNodeXmlBean);
	}

	/**
	 * 配置文件地址初始化，并下载临时配置文件。
	 */
	private void setProcessDiagramConfigXmlFilePath()
	{
		// Opens a context that the finally block always closes, including on the
		// error path.
		JbpmContext jbpmContext = jbpmDBUtility.getJbpmContext();
		try
		{
			GraphSession graphSession = jbpmContext.getGraphSession();
			// The latest deployed version is looked up first, then replaced by the instance's own
			// definition when the instance exists, so an instance started on an older version gets
			// the layout it runs. With neither found, def is null, the next line throws, and the
			// catch turns that into IllegalStateException.
			ProcessDefinition def = graphSession.findLatestProcessDefinition(processDefName);
			ProcessInstance pi = graphSession.getProcessInstance(pid);
			if(pi != null)
				def = pi.getProcessDefinition();
			// A gpd.xml packaged with the deployed definition takes precedence; otherwise the path
			// is built from the name, e.g. processes/expense/gpd.xml for the name expense.
			if (def.getFileDefinition() != null && def.getFileDefinition().getInputStream("gpd.xml") != null)
			{
				processDiagramConfig.downloadGPDXmlTempFile(def.getFileDefinition().getInputStream("gpd.xml"));
			}
			else
			{
				//配置文件路径。
				String gpdXmlFilePath = "processes/" + processDefName + "/gpd.xml";

				//设置processDiagramConfig配置文件地址。
				if (processDiagramConfig != null)
				{
					processDiagramConfig.initxmlurl(gpdXmlFilePath);
				}
			}
		}
		catch (Exception e)
		{
			// Any failure is logged and rethrown, so callers do not go on to read a diagram
			// loaded by an earlier call.
			logger.error("流程图配置文件加载失败: " + processDefName + ", pid=" + pid, e);
			throw new IllegalStateException("Process diagram cannot be loaded.", e);
		}
		finally{
			jbpmContext.close();
		}
	}

	/**
	 * 得到一个gpd中的节点配置bean。
	 */
	private GPDNodeXmlBean getGPDNodeXmlBean(String nodeName)
	{
		GPDNodeXmlBean gpdNodeXmlBean = null;

		//得到所有子流程的配置bean。
		ArrayList gpdNodeXmlBeans = processDiagramConfig.getGPDNodeXmlBeans();
		// Linear search for the first layout node whose name equals nodeName, with a missing name
		// compared as the empty string. It returns null when nothing matches, and a null nodeName
		// throws NullPointerException.
		for (int i = 0; i < gpdNodeXmlBeans.size(); i++)
		{
			GPDNodeXmlBean gpdNodeXmlBeanTemp = (GPDNodeXmlBean)gpdNodeXmlBeans.get(i);
			String tempNodeName = gpdNodeXmlBeanTemp.getName();
			tempNodeName = (tempNodeName == null) ? "" : tempNodeName;
			if (nodeName.equals(tempNodeName) == true)
			{
				gpdNodeXmlBean = gpdNodeXmlBeanTemp;
				break;
			}
		}
		return gpdNodeXmlBean;
	}

	/**
	 * 得到gpd中所有的节点配置属性的bean。
	 * @return 所有节点的配置属性的bean。
	 */
	private List getGPDNodeXmlBeans()
	{
		//得到所有子流程的配置bean。
		List gpdNodeXmlBeans = processDiagramConfig.getGPDNodeXmlBeans();
		return gpdNodeXmlBeans;
	}

	/**
	 * 通过gpd中节点的配置属性bean封装出一个流程节点属性装配类。
	 * @param gpdNodeXmlBean gpd中节点的配置属性bean。
	 * @return 节点属性装配类。
	 */
	private WorkFlowNodeBean getWorkFlowNodeBean(GPDNodeXmlBean gpdNodeXmlBean)
	{
		if (gpdNodeXmlBean != null)
		{
			//节点配置类。
			WorkFlowNodeBean workFlowNodeBean = new WorkFlowNodeBean();
			//设置节点名称。
			String nodeName = gpdNodeXmlBean.getName();
			nodeName = (nodeName == null) ? "" : nodeName;
			workFlowNodeBean.setNodeName(nodeName);

			//获得开始节点和结束节点的坐标位置。
			workFlowNodeBean.setGpdNodeX(getStartAndEndNodeX(nodeName, gpdNodeXmlBean.getX()));
			workFlowNodeBean.setGpdNodeY(gpdNodeXmlBean.getY());

			//获得节点的所有出口对象bean。
			ArrayList gpdleavingTranstionXmlBeans = gpdNodeXmlBean.getLeavingTranstionXmlBeans();
			gpdleavingTranstionXmlBeans = getTransitionDestinationNodeNames(nodeName, gpdleavingTranstionXmlBeans);
			workFlowNodeBean.setGpdLeavingTransitionXmlBeans(gpdleavingTranstionXmlBeans);

          	//通过流程实例id和节点名称获得节点的运行状态。
			workFlowNodeBean.setNodeState(logManager.getNodeRuntimeState(pid, nodeName));
			//通过流程实例id和节点名称获得节点的运行日志信息列表。
			workFlowNodeBean.setNodeRunLogs(logManager.getNodeOperationLogs(pid, nodeName));
			//节点正在运行时获得节点的执行者。
			if (workFlowNodeBean.getNodeState() == 1)
			{
				workFlowNodeBean.setCurrentNodeActors(formManager.getCurrentNodeActor(pid, nodeName));
			}
			//节点类型。
			workFlowNodeBean.setNodeType(getNodeType(workFlowNodeBean.getNodeName()));
			// Every node starts as a 155 by 65 box; types 0 (start) and 8 (end) are narrowed to 65
			// by 65.
			workFlowNodeBean.setGpdNodeHeight(65);
			workFlowNodeBean.setGpdNodeWidth(155);
			//若果是开始节点或者结束节点。
			if (getNodeType(workFlowNodeBean.getNodeName()) == 8
				|| getNodeType(workFlowNodeBean.getNodeName()) == 0)
			{
				workFlowNodeBean.setGpdNodeHeight(65);
				workFlowNodeBean.setGpdNodeWidth(65);
			}
			return workFlowNodeBean;
		}
		return null;
	}

	/**
	 * 获得节点的所有出口对象bean。
	 * @param nodeName 节点名称。
	 * @param gpdleavingTranstionXmlBeans 节点的所有出口对象bean。
	 * @return 节点的所有出口对象bean。
	 */
	private ArrayList getTransitionDestinationNodeNames(String nodeName, ArrayList gpdleavingTranstionXmlBeans)
	{
		ArrayList<GPDLeavingTransitionXmlBean> gpdLeavingTransitionXmlBeans = new ArrayList<GPDLeavingTransitionXmlBean>();
		for (int i = 0; i < gpdleavingTranstionXmlBeans.size(); i++)
		{
			GPDLeavingTransitionXmlBean gpdLeavingTransitionXmlBean = (GPDLeavingTransitionXmlBean)gpdleavingTranstionXmlBeans.get(i);
			//得到连线名。
			String leavTransitionName = gpdLeavingTransitionXmlBean.getName();
			// Each layout bean is updated in place with its target node name and pass state, then
			// collected in the same order. A transition without a name is looked up as the empty
			// string.
			leavTransitionName = (leavTransitionName == null) ? "" : leavTransitionName;
			gpdLeavingTransitionXmlBean.setToNodeName(getTransitionDestinationNodeName(nodeName, leavTransitionName));
			//通过流程实例id，节点名称，连接名称获得是否已经走过该出口连接。
			gpdLeavingTransitionXmlBean.setTransitionState(logManager.getTransitionPassState(pid, nodeName, leavTransitionName));
			gpdLeavingTransitionXmlBeans.add(gpdLeavingTransitionXmlBean);
		}
		return gpdLeavingTransitionXmlBeans;
	}

	/**
	 * 获得节点转向的目标节点。
	 * @param nodeName 节点名称。
	 * @param transtionName 从当前节点指向的连接。
	 */
	private String getTransitionDestinationNodeName(String nodeName, String transtionName)
	{
		String transDestinationNodeName = "";
		JbpmContext jbpmContext = jbpmDBUtility.getJbpmContext();
		try
		{
			GraphSession graphSession = jbpmContext.getGraphSession();
			ProcessDefinition def = null;
			ProcessInstance pi = graphSession.getProcessInstance(pid);
			// Picks the definition the same way as the layout loader: the instance's own version
			// when it exists, else the latest for processDefName. When neither exists,
			// IllegalArgumentException is thrown.
			if (pi == null)
				def = graphSession.findLatestProcessDefinition(processDefName);
			else
				def = pi.getProcessDefinition();
			if (def == null)
			{
				throw new IllegalArgumentException( "ProcessInstance cannot be null.");
			}
               // 记录所对应的流程定义信息
			logger.debug("ProcessDefintion ID = " + def.getId());
			// A missing node, transition or target node is logged and leaves the result as the
			// empty string, so the caller gets "" instead of an exception.
			Node node = def.getNode(nodeName);
			if (node != null)
			{
				Transition transition = node.getLeavingTransition(transtionName);
				if (transition != null)
				{
					Node destNode = transition.getTo();
					if (destNode != null)
					{
						transDestinationNodeName = destNode.getName();
					}
					else
					{
						logger.error("流程[" + def.getName() + "]," + "节点[" + nodeName + "]的连线[" + transtionName + "]的下一个节点不存在,请检查！");
					}
				}
				else
				{
					logger.error("流程[" + def.getName() + "]," + "节点[" + nodeName + "]的连线[" + transtionName + "]不存在,请检查！");
				}
			}
			else
			{
				logger.error("流程[" + def.getName() + "]的" + "节点[" + nodeName + "]不存在,请检查！");
			}
		}
		finally{
			jbpmContext.close();
		}
		return transDestinationNodeName;
	}

	/**
	 * 获得节点的类型。
	 * @param nodeName 节点名称。
	 * @return 节点的类型。
	 */
	private int getNodeType(String nodeName)
	{
		// Codes returned: 0 start, 1 task node, 2 any other node (the default), 3 fork, 4 join, 5
		// decision, 6 process state, 7 super state, 8 end state.
		int resultType = 2;
		Node node = null;
		Node startNode = null;
		JbpmContext jbpmContext = jbpmDBUtility.getJbpmContext();
		try
		{
			GraphSession graphSession = jbpmContext.getGraphSession();
			// 记录对应的流程定义名称
			logger.debug("ProcessDefintion name = " + processDefName);
			// 获取ProcessInstance对应的流程定义对象
			ProcessDefinition def = null;
			ProcessInstance pi = graphSession.getProcessInstance(pid);
			if (pi == null)
				def = graphSession.findLatestProcessDefinition(processDefName);
			else
				def = pi.getProcessDefinition();
			if(def != null){
				// 记录所对应的流程定义信息
				logger.debug("ProcessDefintion ID = " + def.getId());
				node = def.getNode(nodeName);
				startNode = def.getStartState();
			}else{
				logger.error("流程定义为空！");
			}
			// The start test comes last and compares by identity. With a null definition, node and
			// startNode both stay null, so the test holds and the node is typed 0; a name missing
			// from an existing definition gives 2.
			if (node instanceof Decision)
			{
				resultType = 5;
			}
			else if (node instanceof EndState)
			{
				resultType = 8;
			}
			else if (node instanceof Fork)
			{
				resultType = 3;
			}
			else if (node instanceof Join)
			{
				resultType = 4;
			}
			else if (node instanceof TaskNode)
			{
				resultType = 1;
			}
			else if (node instanceof ProcessState)
			{
				resultType = 6;
			}
			else if (node instanceof SuperState)
			{
				resultType = 7;
			}
			else if (node == startNode)
			{
				resultType = 0;
			}
		}
		finally{
			jbpmContext.close();
		}
		return resultType;
	}

	/**
	 * 获得开始节点和结束节点的坐标位置。
	 * @param nodeName 节点名称。
	 * @param sourceX 要设置的源X坐标。
	 * @return 开始节点和结束节点的坐标位置。
	 */
	private int getStartAndEndNodeX(String nodeName, int sourceX)
	{
		int x = sourceX;
		int nodeType = getNodeType(nodeName);
		if (nodeType == 0
			|| nodeType == 8)
		{
			// Start and end boxes are 65 wide instead of 155, so moving x by 45 (half of 155 − 65
			// = 90) keeps their centre where a full box would be; x 100 becomes 145.
			x = x + 45;
		}
		return x;
	}

	/**
	 * 删除临时gpd配置文件。
	 */
	public void deleteTempGpdXmlFile()
	{
		processDiagramConfig.deleteTempGPDXmlFile();
	}

	/**
	 * 得到当前流程实例正在被执行的流程节点。
	 * @return 当前流程正在执行的流程节点。
	 */
	public WorkFlowNodeBean getCurrentRunningNodeBean(long processInstanceId, String processDefName)
	{
		// processDefName is set here because getChildFlowNodeBeans only updates pid.
		this.processDefName = processDefName;
		this.pid = processInstanceId;
		List allNodes = getChildFlowNodeBeans(processInstanceId);
		if (allNodes != null)
		{
			for (int i = 0; i < allNodes.size(); i++)
			{
				WorkFlowNodeBean workFlowNodeBean = (WorkFlowNodeBean)allNodes.get(i);
				// Returns the first node in layout order with state 1. If several are running at
				// once, the others are not reported, and null comes back when none is running.
				if (workFlowNodeBean.getNodeState() == 1)
				{
					return workFlowNodeBean;
				}
			}
		}
		else{
			return null;
		}
		return null;
	}
}
