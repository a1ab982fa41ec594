/*
 * Plain holder pairing a lane name with its value, with no persistence mapping; MyTaskNode stores
 * the same two fields on each node.
 */
package com.dravotro.workflow.designer.model;

/**
 * 此类用来做Swimlane的Pojo类
 */
public class MySwimlane {

    private String laneName;
    private String laneValue;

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
