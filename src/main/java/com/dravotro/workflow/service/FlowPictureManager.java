/*
 * Declares writing a workflow diagram image for the process with id pid and a given node name to
 * the supplied output stream.
 */
package com.dravotro.workflow.service;

import java.io.OutputStream;

public interface FlowPictureManager {

    void createWorkFlowImage(long pid, String nodeName, OutputStream os);

}
