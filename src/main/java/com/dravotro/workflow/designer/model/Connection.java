/*
 * A JPA entity for one connection between two named nodes of a flow, with a port at each end, an
 * optional label and its offset, a weight, and judge data. Hibernate's second-level cache is
 * enabled for it with non-strict read-write access. Mapping follows the getters because @Id sits
 * on getId, which is why @Transient goes on getConnectionState to keep the runtime state out of
 * the table.
 */
package com.dravotro.workflow.designer.model;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Transient;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * 此类用来存储流程中的连接线（转移），flowState 为 passed、denyed、ended 或其它
 */
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
public class Connection implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * A plain Long column with no relation mapping, so the owning flow is matched by value in
     * queries.
     */
    private Long flowId;
    private String label;
    private String sourceNodeName;
    private String sourcePort;
    private String targetNodeName;
    private String targetPort;
    private String flowState;
    /**
     * The Integer wrappers allow null, so weight and the label offsets may be absent in stored
     * rows.
     */
    private Integer weight;
    private Integer labelX;
    private Integer labelY;
    private String judge;
    /**
     * 判断值，以 ";" 分隔
     */
    private String judgeValue;
    /**
     * 流程实例中该连接线的状态（0 未经过，2 已经过），不保存
     */
    private int connectionState;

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
    public String getLabel() {
        return label;
    }
    public void setLabel(String label) {
        this.label = label;
    }
    public String getSourceNodeName() {
        return sourceNodeName;
    }
    public void setSourceNodeName(String sourceNodeName) {
        this.sourceNodeName = sourceNodeName;
    }
    public String getSourcePort() {
        return sourcePort;
    }
    public void setSourcePort(String sourcePort) {
        this.sourcePort = sourcePort;
    }
    public String getTargetNodeName() {
        return targetNodeName;
    }
    public void setTargetNodeName(String targetNodeName) {
        this.targetNodeName = targetNodeName;
    }
    public String getTargetPort() {
        return targetPort;
    }
    public void setTargetPort(String targetPort) {
        this.targetPort = targetPort;
    }
    public String getFlowState() {
        return flowState;
    }
    public void setFlowState(String flowState) {
        this.flowState = flowState;
    }
    public Integer getWeight() {
        return weight;
    }
    public void setWeight(Integer weight) {
        this.weight = weight;
    }
    public Integer getLabelX() {
        return labelX;
    }
    public void setLabelX(Integer labelX) {
        this.labelX = labelX;
    }
    public Integer getLabelY() {
        return labelY;
    }
    public void setLabelY(Integer labelY) {
        this.labelY = labelY;
    }
    public String getJudge() {
        return judge;
    }
    public void setJudge(String judge) {
        this.judge = judge;
    }
    public String getJudgeValue() {
        return judgeValue;
    }
    public void setJudgeValue(String judgeValue) {
        this.judgeValue = judgeValue;
    }
    /**
     * The field is an int, so every loaded instance reads 0 here. Any other state has to be set
     * after loading.
     */
    @Transient
    public int getConnectionState() {
        return connectionState;
    }
    public void setConnectionState(int connectionState) {
        this.connectionState = connectionState;
    }
}
