package com.dravotro.workflow.util;

import com.dravotro.workflow.bean.ProcessDiagramBean;
import com.dravotro.workflow.bean.WorkFlowNodeBean;

import java.util.ArrayList;

/**
 * @Function: 流程图显示属性装配类。
 */
public interface FlowBeanAssembler {

	/**
	 * 得到所有子流程节点属性装配类。
	 * @param processInstanceId 流程实例id。
	 * @return 返回所有子流程节点的属性装配类。
	 */
	public ArrayList getChildFlowNodeBeans(long processInstanceId);

	/**
	 * 得到整个gpd的信息bean。
	 * @param processInstanceId 流程实例id。
	 * @param processDefName 流程名称。
	 * @return 返回整个gpd的信息bean。
	 */
	public ProcessDiagramBean getProcessDiagramBean(long processInstanceId, String processDefName);

	/**
	 * 通过流程实例节点名称返回获得其对应的节点装配类。
	 * @param nodeName 节点名称。
	 * @return 返回对应节点名的节点装配类。
	 */
	public WorkFlowNodeBean getWorkFlowNodeBeanByNodeName(String nodeName);

	/**
	 * 删除临时gpd配置文件。
	 */
	public void deleteTempGpdXmlFile();

	/**
	 * 得到当前流程实例正在被执行的流程节点。
	 * @return 当前流程正在执行的流程节点。
	 */
	public WorkFlowNodeBean getCurrentRunningNodeBean(long processInstanceId, String processDefName);

}
