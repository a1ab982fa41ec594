/*
 * Contract for moving flow definitions as XML: export writes the flow with the given id to a
 * caller-supplied stream, and import reads from the servlet request.
 */
package com.dravotro.workflow.designer.service;

import com.dravotro.workflow.designer.bean.WorkFlowBean;

import java.io.OutputStream;

import javax.servlet.http.HttpServletRequest;

/**
 * 此类用来管理流程的导入与导出
 */
public interface InoutportFlowDefinitionManager {

    public String exportDefinitionToXml(OutputStream os, long flowId);

    public boolean importFlowDefinitionFromXml(HttpServletRequest request);

    public boolean saveWorkFlowBean(WorkFlowBean flowBean, String readValue);
}
