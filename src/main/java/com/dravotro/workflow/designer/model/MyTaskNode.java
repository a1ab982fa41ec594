/*
 * Persistent task node of a workflow, one row per node. It is tied to its definition only through
 * the plain flowId column, not a mapped association. Mapping runs through the getters, so every
 * pair is stored except nodeState and operationLogs, which are @Transient and exist only on the
 * loaded object. Each node also carries its x and y position, reader and editor lists, editable
 * fields, opinions, and a swimlane name and value.
 */
package com.dravotro.workflow.designer.model;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Transient;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * 此类用来存储流程中的任务节点
 */
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
public class MyTaskNode implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * Holds the owning FlowDefinition's id; FlowDefinitionManager looks nodes up by this value,
     * and nothing in this class checks that the definition exists.
     */
    private Long flowId;
    private String myNodeName;
    private String todoTitle;
    private String readers;
    private String readersValue;
    private String editors;
    private String editorsValue;
    private String editFields;
    private String editFieldsValue;
    private String submitModel;
    private String opinions;
    private String opinionsValue;
    private String nodeType;
    /**
     * Both coordinates are strings, so a caller needing numbers must parse them and cope with null
     * or non-numeric values.
     */
    private String posX;
    private String posY;
    /**
     * Not persisted, and a primitive int, so it reads 0 on every freshly loaded node until
     * something sets it.
     */
    private int nodeState;
    /**
     * Also not persisted; it is null after loading and must be filled by whoever needs it.
     */
    private String operationLogs;
    private String laneName;
    private String laneValue;


    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getFlowId() {
        return flowId;
    }

    public void setFlowId(Long flowId) {
        this.flowId = flowId;
    }

    public String getMyNodeName() {
        return myNodeName;
    }

    public void setMyNodeName(String myNodeName) {
        this.myNodeName = myNodeName;
    }

    public String getTodoTitle() {
        return todoTitle;
    }

    public void setTodoTitle(String todoTitle) {
        this.todoTitle = todoTitle;
    }

    /**
     * The six reader, editor and editable-field columns each allow up to 2000 characters.
     */
    @Column(length = 2000)
    public String getReaders() {
        return readers;
    }

    public void setReaders(String readers) {
        this.readers = readers;
    }

    @Column(length = 2000)
    public String getReadersValue() {
        return readersValue;
    }

    public void setReadersValue(String readersValue) {
        this.readersValue = readersValue;
    }

    @Column(length = 2000)
    public String getEditors() {
        return editors;
    }

    public void setEditors(String editors) {
        this.editors = editors;
    }

    @Column(length = 2000)
    public String getEditorsValue() {
        return editorsValue;
    }

    public void setEditorsValue(String editorsValue) {
        this.editorsValue = editorsValue;
    }

    @Column(length = 2000)
    public String getEditFields() {
        return editFields;
    }

    public void setEditFields(String editFields) {
        this.editFields = editFields;
    }

    @Column(length = 2000)
    public String getEditFieldsValue() {
        return editFieldsValue;
    }

    public void setEditFieldsValue(String editFieldsValue) {
        this.editFieldsValue = editFieldsValue;
    }

    public String getSubmitModel() {
        return submitModel;
    }

    public void setSubmitModel(String submitModel) {
        this.submitModel = submitModel;
    }

    public String getOpinions() {
        return opinions;
    }

    public void setOpinions(String opinions) {
        this.opinions = opinions;
    }

    public String getOpinionsValue() {
        return opinionsValue;
    }

    public void setOpinionsValue(String opinionsValue) {
        this.opinionsValue = opinionsValue;
    }

    public String getNodeType() {
        return nodeType;
    }

    public void setNodeType(String nodeType) {
        this.nodeType = nodeType;
    }

    public String getPosX() {
        return posX;
    }

    public void setPosX(String posX) {
        this.posX = posX;
    }

    public String getPosY() {
        return posY;
    }

    public void setPosY(String posY) {
        this.posY = posY;
    }

    @Transient
    public int getNodeState() {
        return nodeState;
    }

    public void setNodeState(int nodeState) {
        this.nodeState = nodeState;
    }

    @Transient
    public String getOperationLogs() {
        return operationLogs;
    }

    public void setOperationLogs(String operationLogs) {
        this.operationLogs = operationLogs;
    }

    /**
     * Holds the same pair as a MySwimlane; the lane is stored on each node rather than in a table
     * of its own.
     */
    public String getLaneName() {
        return laneName;
    }

    public void setLaneName(String laneName) {
        this.laneName = laneName;
    }

    public String getLaneValue() {
        return laneValue;
    }

    public void setLaneValue(String laneValue) {
        this.laneValue = laneValue;
    }
}
