/*
 * Service contract for flow definitions: saving, deleting, deploying and finding them, and reading
 * the task nodes and connection lines stored under a flow id. Flow ids pass as long everywhere
 * except getById, which takes a String.
 */
package com.dravotro.workflow.designer.service;

import com.dravotro.workflow.designer.model.Connection;
import com.dravotro.workflow.designer.model.FlowDefinition;
import com.dravotro.workflow.designer.model.MySwimlane;
import com.dravotro.workflow.designer.model.MyTaskNode;

import java.util.List;

/**
 * 此类用来管理workflow流程中的业务逻辑层
 */
public interface FlowDefinitionManager {

    public void delete(FlowDefinition flowDefinition);

    public FlowDefinition getById(String id);

    /**
     * 此方法用来表单的保存
     */
    public long saveOrUpdate(FlowDefinition definition);

    /**
     * Takes the whole graph of nodes, lines and swimlanes, and reports the outcome only as a
     * boolean.
     */
    public boolean deployDefinition(FlowDefinition definition, List<MyTaskNode> taskNodes, List<Connection> lines, List<MySwimlane> swimlanes);

    /**
     * Unlike deployDefinition, this takes an extra string and no swimlanes, and returns a long
     * like saveOrUpdate.
     */
    public long saveOrUpdateFromJs(FlowDefinition definition, List<MyTaskNode> taskNodes, List<Connection> lines, String info);

    public boolean isFlowDefinitionExist(long flowId, FlowDefinition definition);

    public List<MyTaskNode> getNodeListByFlowId(long flowId);

    public List<Connection> getLineListByFlowId(long flowId);

    public List<MyTaskNode> getNodeListByPIdAndPName(long flowId, String name);

    public List<Connection> getLineListByPIdAndPName(long flowId, String name);

    public boolean isNewDefinitionExits(long flowId, String given);

    public FlowDefinition getSaveDefinitionByName(String name);
}
