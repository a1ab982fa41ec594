<%@ page import="com.dravotro.tools.SpringBeanManger, com.dravotro.workflow.designer.service.InoutportFlowDefinitionManager" %><%--
  The export of one definition of the process designer to XML (InoutportFlowDefinitionManager.exportDefinitionToXml), as a download.
--%><%
	response.setContentType("text/xml;charset=UTF-8");
	response.setHeader("Content-Disposition", "attachment;filename=flowDefinition_" + Long.parseLong(request.getParameter("id")) + ".xml");
	InoutportFlowDefinitionManager manager = (InoutportFlowDefinitionManager) SpringBeanManger.getBean("inoutportFlowDefinitionManager");
	manager.exportDefinitionToXml(response.getOutputStream(), Long.parseLong(request.getParameter("id")));
	response.getOutputStream().flush();
%>
