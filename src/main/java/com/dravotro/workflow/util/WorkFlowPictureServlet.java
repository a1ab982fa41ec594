/*
 * Serves a JPEG picture of a process instance's progress. GET and POST are handled the same way.
 * The servlet looks up the Spring bean "flowPictureManager" from the web application context and
 * passes the instance id, the process definition name and the response stream to it.
 */
package com.dravotro.workflow.util;

import com.dravotro.workflow.service.FlowPictureManager;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.springframework.context.ApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * 获取流程处理情况图
 */
public class WorkFlowPictureServlet extends HttpServlet {
    private static final long serialVersionUID = 1L;

    @Override
    protected void doGet(HttpServletRequest request,
            HttpServletResponse response) throws ServletException, IOException {
        doPost(request, response);
    }
    @Override
    protected void doPost(HttpServletRequest request,
            HttpServletResponse response) throws ServletException, IOException {
    	ApplicationContext ctx = WebApplicationContextUtils.getWebApplicationContext(request.getSession().getServletContext());
        // The manager is looked up on every request, because a servlet is not wired by Spring.
        FlowPictureManager flowPictureManager = (FlowPictureManager) ctx.getBean("flowPictureManager");

        // The encoding must be set before the first getParameter call, or it does not apply to
        // parameter decoding.
        request.setCharacterEncoding("UTF-8");
        String processInstanceId = request.getParameter("processInstanceId");
        String processDefName = request.getParameter("pName");
        // A missing or empty parameter throws instead of writing an image. A non-numeric
        // processInstanceId then fails in Long.parseLong.
        if (StringUtils.isEmpty(processInstanceId) || StringUtils.isEmpty(processDefName)) {
            throw new IllegalArgumentException("processInstanceId or processDefName cannot be null and should different.");
        }
        // The content type is set before the output stream is handed over for the image bytes.
        response.setContentType("image/jpeg");
        flowPictureManager.createWorkFlowImage(Long.parseLong(processInstanceId), processDefName, response.getOutputStream());
    }
}
