/*
 * Sits between the list page and FlowDefinitionManager. It renders the definition list through
 * FlowDefinitionTable with a WHERE clause built from the view parameters. It also deletes
 * definitions by a semicolon-separated id list and passes deploy, save, lookup and existence
 * checks on to the manager. Both setters must be called before any method is used.
 */
package com.dravotro.workflow.designer.dwr.table;

import com.dravotro.workflow.designer.jmesatable.assembler.FlowDefinitionTable;
import com.dravotro.workflow.designer.model.Connection;
import com.dravotro.workflow.designer.model.FlowDefinition;
import com.dravotro.workflow.designer.model.MySwimlane;
import com.dravotro.workflow.designer.model.MyTaskNode;
import com.dravotro.workflow.designer.service.FlowDefinitionManager;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;

public class FlowDefinitionTableManager {

	private FlowDefinitionTable flowDefinitionTable;
	private FlowDefinitionManager flowDefinitionManager;
	
	public void setFlowDefinitionTable(FlowDefinitionTable flowDefinitionTable) {
		this.flowDefinitionTable = flowDefinitionTable;
	}
	
	public void setFlowDefinitionManager(FlowDefinitionManager flowDefinitionManager) {
		this.flowDefinitionManager = flowDefinitionManager;
	}
	
	public String getFlowDefinitionTableList(Map<String,List<String>> parameterMap ,HttpServletRequest request){
		// Starting with 1=1 lets each condition be appended with " and " without checking whether
		// it is the first.
		String sql = " where 1=1 ";
		
		Map<String,String> sqlWhereParamMap = flowDefinitionTable.getParamFromView(parameterMap);
		if (sqlWhereParamMap != null) {
			//取出 查询条件参数，拼成sql
			String type = sqlWhereParamMap.get("type");
			if(StringUtils.isNotBlank(type)){
				// Single quotes are doubled before the value is inlined. For example, a'b becomes
				// po.type = 'a''b'. The alias po must match the query that render builds on.
				sql += " and po.type = '" + StringUtils.replace(type, "'", "''") + "'";
				request.setAttribute("type", type);
			}
		}
		
		Object obj = flowDefinitionTable.render(request, parameterMap, sql, "jmesaTable");
		
		// A null render result becomes an empty string, so callers never receive null.
		if(obj != null)
			return obj.toString();
		else
			return "";
	}
	
	/**
	 * 删除以分号分隔的多个id对应的流程定义
	 * @param ids
	 */
	public void deleteFlowDefinitionByIds(String ids){
		if(StringUtils.isNotBlank(ids)){
			// split drops trailing empty pieces, so "1;2;" gives ["1","2"]. However, "1;;2" passes
			// an empty id to getById. Each id is loaded and then deleted one at a time.
			String[] idArray = ids.split(";");
			for(String id : idArray){
				FlowDefinition flowDefinition = flowDefinitionManager.getById(id);
				flowDefinitionManager.delete(flowDefinition);
			}
		}
	}
	
	public boolean deployDefinition(FlowDefinition flowDefinition,List<MyTaskNode> nodeList,List<Connection> lineList,List<MySwimlane> laneList){
		return flowDefinitionManager.deployDefinition(flowDefinition, nodeList, lineList,laneList);
	}
	
	public long saveOrUpdateFromJs(FlowDefinition flowDefinition,List<MyTaskNode> nodeList,List<Connection> lineList){
		
		// The mode argument is fixed to "save" for every call from this path.
		return flowDefinitionManager.saveOrUpdateFromJs(flowDefinition, nodeList, lineList,"save");
	}
	
	public List<MyTaskNode> getNodeListByFlowId(long flowId){
		List<MyTaskNode> nodeList = flowDefinitionManager.getNodeListByFlowId(flowId);
		
		//将initinator 和拟稿 节点初始化泳道为起草人泳道
		oldDateInitSwimlane(nodeList);
		return nodeList;
	}
	
	public List<Connection> getLineListByFlowId(long flowId){
		return flowDefinitionManager.getLineListByFlowId(flowId);
	}
	
	public boolean isFlowDefinitionExist(long flowId,FlowDefinition flowDefinition){
		return flowDefinitionManager.isFlowDefinitionExist(flowId,flowDefinition);
	}
	
	
	public List<MyTaskNode> getNodeListByPIdAndPName(long pId,String pName){
		return flowDefinitionManager.getNodeListByPIdAndPName(pId,pName);
	}
	
	public List<Connection> getLineListByPIdAndPName(long pId,String pName){
		return flowDefinitionManager.getLineListByPIdAndPName(pId, pName);
	}
	
	public boolean isNewDefinitionExits(long pid,String processDefName){
		return flowDefinitionManager.isNewDefinitionExits(pid, processDefName);
	}
	
	
	/**
	 * A node gets the drafter lane (name 起草人泳道, value initiator) only if its laneName is blank and
	 * either its readersValue is initiator or its name is 文件起草. Nodes that already have a lane are
	 * left untouched. The list must not be null.
	 */
	private void oldDateInitSwimlane(List<MyTaskNode> nodeList){
		for(MyTaskNode taskNode : nodeList){
			if(StringUtils.isBlank(taskNode.getLaneName()) && ("initiator".equals(taskNode.getReadersValue()) || "文件起草".equals(taskNode.getMyNodeName()))){
				taskNode.setLaneName("起草人泳道");
				taskNode.setLaneValue("initiator");
			}
		}
	}

	public String getFlowDefinitionNameByFlowId(String flowId){
		FlowDefinition flowDefinition = flowDefinitionManager.getById(flowId);
		// An empty string is returned when no definition is found for the id.
		if(flowDefinition != null)
			return flowDefinition.getProcessName();
		else
			return "";
	}
	
}
